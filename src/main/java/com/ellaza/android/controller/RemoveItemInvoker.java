package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The state must hold the controller, a value passed through Conversions.intValue, and the join point,
 * for notifyStateChange.
 */
public class RemoveItemInvoker extends AroundClosure {

    public RemoveItemInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).notifyStateChange(Conversions.intValue(this.state[1]));
        return null;
    }
}
