/*
 * When run, calls addDownloadOrUpgrade on the DatastoreController in state slot 0 with the String
 * key held in slot 1; run's own arguments are not read.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the body of addDownloadOrUpgrade
public class BpStringGInvoker extends AroundClosure
{
    public BpStringGInvoker(Object[] renamed) {
        super(renamed);
    }

    @Override
    public Object run(Object[] renamed) {
        final Object[] context = this.state;
        ((DatastoreController) context[0]).addDownloadOrUpgrade((String) context[1]);
        return null;
    }
}
