/*
 * run calls start on the NaviStatusController in slot 0 with two booleans unboxed from slots 1 and
 * 2, in that order, and returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviStatusController.startNaviAdvice.
public class StartNaviAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public StartNaviAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        ((NaviStatusController)state[0]).start(org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), org.aspectj.runtime.internal.Conversions.booleanValue(state[2]));
        return null;
    }
}
