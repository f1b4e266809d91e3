package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the body of deleteDownload
public class BpStringHInvoker extends AroundClosure
{
    public BpStringHInvoker(Object[] renamed) {
        super(renamed);
    }

    @Override
    public Object run(Object[] renamed) {
        // Arguments come from the captured state, not from run's parameter; the order is
        // controller, key string, join point.
        final Object[] context = this.state;
        DatastoreController.deleteDownloadInner((DatastoreController) context[0], (String) context[1], (JoinPoint) context[2]);
        return null;
    }
}
