/*
 * run forwards the stored state to the static NaviController.doChangeCarScaleFactor, ignoring its
 * own argument, and returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviController.doChangeCarScaleFactor.
public class ApplyCarScaleInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public ApplyCarScaleInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 1 carries the scale boxed, and Conversions.floatValue turns it back into a
        // primitive float; the controller is in slot 0 and the join point in slot 2.
        NaviController.doChangeCarScaleFactor((NaviController)state[0], org.aspectj.runtime.internal.Conversions.floatValue(state[1]), (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
