package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, a String key and the join point, in that order, for
 * addNeedUpdateItem.
 */
public class RecordStringInvoker extends AroundClosure {

    public RecordStringInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).addNeedUpdateItem((String) this.state[1]);
        return null;
    }
}
