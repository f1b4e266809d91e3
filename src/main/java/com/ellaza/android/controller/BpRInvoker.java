/*
 * When run, calls fillCurrentCity on the DatastoreController held in state slot 0; the parameters
 * passed to run are ignored and null is returned.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the body of fillCurrentCity
public class BpRInvoker extends AroundClosure
{
    public BpRInvoker(Object[] renamed) {
        super(renamed);
    }

    @Override
    public Object run(Object[] renamed) {
        final Object[] context = this.state;
        ((DatastoreController) context[0]).fillCurrentCity();
        return null;
    }
}
