package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, then the join point, for pauseAllDownloadsClick. The
 * args parameter is ignored.
 */
public class CheckUpdateInvoker extends AroundClosure {

    public CheckUpdateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).pauseAllDownloadsClick();
        return null;
    }
}
