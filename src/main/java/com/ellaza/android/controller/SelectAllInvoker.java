package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, a String array and the join point, in that order, for
 * addDownloadsInner.
 */
public class SelectAllInvoker extends AroundClosure {

    public SelectAllInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController.addDownloadsInner((DatastoreController) this.state[0], (String[]) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
