package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the body of addDownloads
public class BpAStringInvoker extends AroundClosure
{
    public BpAStringInvoker(Object[] renamed) {
        super(renamed);
    }

    @Override
    public Object run(Object[] renamed) {
        // The flag sits boxed in state[1] and is unboxed here; the order is controller, flag, join
        // point.
        final Object[] context = this.state;
        DatastoreController.addDownloadsInner((DatastoreController) context[0], Conversions.booleanValue(context[1]), (JoinPoint) context[2]);
        return null;
    }
}
