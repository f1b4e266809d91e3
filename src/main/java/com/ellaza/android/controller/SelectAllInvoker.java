package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, a String array and the join point, in that order, for
 * addDownloads.
 */
public class SelectAllInvoker extends AroundClosure {

    public SelectAllInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).addDownloads((String[]) this.state[1]);
        return null;
    }
}
