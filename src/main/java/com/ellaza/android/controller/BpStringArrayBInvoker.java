/*
 * When run, passes the String array in state slot 1 to addDownloadAndUpgrades on the
 * DatastoreController in slot 0, ignoring run's arguments and returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the body of addDownloadAndUpgrades
public class BpStringArrayBInvoker extends AroundClosure
{
    public BpStringArrayBInvoker(Object[] renamed) {
        super(renamed);
    }

    @Override
    public Object run(Object[] renamed) {
        final Object[] context = this.state;
        ((DatastoreController) context[0]).addDownloadAndUpgrades((String[]) context[1]);
        return null;
    }
}
