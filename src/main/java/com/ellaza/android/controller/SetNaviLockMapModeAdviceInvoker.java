/*
 * run calls setNaviLockMapMode on the NaviStatusController in slot 0 with the LockMapMode cast
 * from slot 1, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

// AspectJ closure that runs the woven body of NaviStatusController.setNaviLockMapModeAdvice.
public class SetNaviLockMapModeAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public SetNaviLockMapModeAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        ((NaviStatusController)state[0]).setNaviLockMapMode((LockMapMode)state[1]);
        return null;
    }
}
