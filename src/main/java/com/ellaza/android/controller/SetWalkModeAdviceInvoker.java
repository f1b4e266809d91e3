/*
 * run calls setWalkMode on the NaviStatusController in slot 0 with the boolean unboxed from slot
 * 1, then returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviStatusController.setWalkModeAdvice.
public class SetWalkModeAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public SetWalkModeAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        ((NaviStatusController)state[0]).setWalkMode(org.aspectj.runtime.internal.Conversions.booleanValue(state[1]));
        return null;
    }
}
