/*
 * run calls setGroupMode on the NaviStatusController in slot 0 with the boolean unboxed from slot
 * 1, then returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviStatusController.setGroupModeAdvice.
public class SetGroupModeAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public SetGroupModeAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        ((NaviStatusController)state[0]).setGroupMode(org.aspectj.runtime.internal.Conversions.booleanValue(state[1]));
        return null;
    }
}
