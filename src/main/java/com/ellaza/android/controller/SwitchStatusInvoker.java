package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, a UiRefreshListener and the join point, in that order, for
 * setOnDatastoreItemStatusChangeListener.
 */
public class SwitchStatusInvoker extends AroundClosure {

    public SwitchStatusInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).setOnDatastoreItemStatusChangeListener((DatastoreController.UiRefreshListener) this.state[1]);
        return null;
    }
}
