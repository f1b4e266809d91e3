package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, a String key and the join point, in that order, for
 * onCityListItemClick.
 */
public class StartItemInvoker extends AroundClosure {

    public StartItemInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).onCityListItemClick((String) this.state[1]);
        return null;
    }
}
