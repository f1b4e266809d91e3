package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, then the join point, for buildProvinceList.
 */
public class ResumeInvoker extends AroundClosure {

    public ResumeInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        DatastoreController.buildProvinceList((DatastoreController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
