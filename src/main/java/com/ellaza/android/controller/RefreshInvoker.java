package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, then the join point, for resumeBasicData.
 */
public class RefreshInvoker extends AroundClosure {

    public RefreshInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).resumeBasicData();
        return null;
    }
}
