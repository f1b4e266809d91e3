/*
 * run calls newRoute on the NaviStatusController in slot 0, passing the boolean unboxed from slot
 * 1 and the NaviConfig cast from slot 2. It returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.NaviConfig;

// AspectJ closure that runs the woven body of NaviStatusController.newRouteAdvice.
public class NewRouteAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public NewRouteAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        ((NaviStatusController)state[0]).newRoute(org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (NaviConfig)state[2]);
        return null;
    }
}
