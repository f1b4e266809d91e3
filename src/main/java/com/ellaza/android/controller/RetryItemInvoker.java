package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, a String key and the join point, in that order, for
 * handleDownloadedItemClick.
 */
public class RetryItemInvoker extends AroundClosure {

    public RetryItemInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController.handleDownloadedItemClick((DatastoreController) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
