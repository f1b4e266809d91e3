package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import java.util.List;

/**
 * The state must hold the controller, a List, values for Conversions.intValue and Conversions.booleanValue, and the
 * join point, for resumeAllDownloadsInner.
 */
public class UpdateListInvoker extends AroundClosure {

    public UpdateListInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).resumeAllDownloadsInner((List) this.state[1], Conversions.intValue(this.state[2]), Conversions.booleanValue(this.state[3]));
        return null;
    }
}
