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
        // state[1] must be a LockMapMode or null, or the cast throws ClassCastException. The
        // JoinPoint sits at index 2 of state.
        Object state[] = super.state;
        NaviStatusController.setElectroneyeLockMapModeAdvice((NaviStatusController)state[0], (LockMapMode)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
