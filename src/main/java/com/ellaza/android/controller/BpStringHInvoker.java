/*
 * When run, calls deleteDownload on the DatastoreController in state slot 0 with the String in
 * slot 1, then returns null; run's arguments go unread.
 */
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
        final Object[] context = this.state;
        ((DatastoreController) context[0]).deleteDownload((String) context[1]);
        return null;
    }
}
