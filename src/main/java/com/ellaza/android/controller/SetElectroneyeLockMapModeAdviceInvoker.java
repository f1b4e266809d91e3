/*
 * run calls setElectroneyeLockMapMode on the NaviStatusController in slot 0, passing the
 * LockMapMode cast from slot 1, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

// AspectJ closure that runs the woven body of NaviStatusController.setElectroneyeLockMapModeAdvice.
public class SetElectroneyeLockMapModeAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public SetElectroneyeLockMapModeAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        ((NaviStatusController)state[0]).setElectroneyeLockMapMode((LockMapMode)state[1]);
        return null;
    }
}
