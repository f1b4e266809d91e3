package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, then the join point, for resumeDefaultDataInner.
 */
public class InitInvoker extends AroundClosure {

    public InitInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController.resumeDefaultDataInner((DatastoreController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
