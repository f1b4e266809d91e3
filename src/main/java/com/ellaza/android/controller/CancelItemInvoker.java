package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, a String key and the join point, in that order, for
 * handleDownloadingItemClick.
 */
public class CancelItemInvoker extends AroundClosure {

    public CancelItemInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController.handleDownloadingItemClick((DatastoreController) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
