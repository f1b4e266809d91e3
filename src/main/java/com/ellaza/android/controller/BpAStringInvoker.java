/*
 * When run, takes the DatastoreController from state slot 0 and the boxed boolean from slot 1,
 * unboxes it with Conversions.booleanValue and calls init with it.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the body of init
public class BpAStringInvoker extends AroundClosure
{
    public BpAStringInvoker(Object[] renamed) {
        super(renamed);
    }

    @Override
    public Object run(Object[] renamed) {
        final Object[] context = this.state;
        ((DatastoreController) context[0]).init(Conversions.booleanValue(context[1]));
        return null;
    }
}
