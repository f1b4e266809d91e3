/*
 * run replays the call to the static NaviController.doUpdateRawTime with the controller from slot
 * 0 and the join point from slot 1, then returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviController.doUpdateRawTime.
public class IncreaseYawCountInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public IncreaseYawCountInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        NaviController.doUpdateRawTime((NaviController)state[0], (org.aspectj.lang.JoinPoint)state[1]);
        return null;
    }
}
