package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviStatusController.isArModeAdvice.
public class IsArModeAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public IsArModeAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        // The result of the woven method is boxed and returned to its
        // caller.
        Object state[] = super.state;
        return Boolean.valueOf(((NaviStatusController)state[0]).isArMode());
    }
}
