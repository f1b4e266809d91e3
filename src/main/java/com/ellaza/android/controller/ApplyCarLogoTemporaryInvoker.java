/*
 * run replays the call to the static NaviController.doChangeCarLogoTemporary from the state
 * captured by the constructor. It ignores its own argument and returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviController.doChangeCarLogoTemporary.
public class ApplyCarLogoTemporaryInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public ApplyCarLogoTemporaryInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The slots hold, in order, the controller, the String argument and the join point; a
        // mismatched array throws ClassCastException.
        NaviController.doChangeCarLogoTemporary((NaviController)state[0], (String)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
