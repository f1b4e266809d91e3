/*
 * run rebuilds a four-argument call to the static NaviController.doEnableDesignVoid from the
 * captured state and returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviController.doEnableDesignVoid.
public class ApplyDesignModuleInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public ApplyDesignModuleInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The layout is slot 0 controller, slot 1 boxed int, slot 2 boxed boolean and slot 3 join
        // point; Conversions unboxes the two middle values, which is why the join point sits in
        // slot 3.
        NaviController.doEnableDesignVoid((NaviController)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]);
        return null;
    }
}
