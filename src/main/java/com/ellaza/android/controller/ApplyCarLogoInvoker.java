/*
 * When the advice proceeds, run rebuilds the call to the static NaviController.doChangeCarLogo
 * from the stored state, not from its own argument, and returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviController.doChangeCarLogo.
public class ApplyCarLogoInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public ApplyCarLogoInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The expected layout is the controller in slot 0, the String in slot 1 and the join point
        // in slot 2; any other order fails the casts.
        NaviController.doChangeCarLogo((NaviController)state[0], (String)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
