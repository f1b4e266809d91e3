/*
 * run takes the NaviStatusController stored in slot 0 of the captured state and calls
 * getNaviLockMapMode on it; no other slot is read.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviStatusController.getNaviLockMapModeAdvice.
public class GetNaviLockMapModeAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public GetNaviLockMapModeAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        ((NaviStatusController)state[0]).getNaviLockMapMode();
        return null;
    }
}
