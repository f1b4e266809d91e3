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
        // Any result of the woven method is discarded here, and run always returns null to its
        // caller.
        Object state[] = super.state;
        ((NaviStatusController)state[0]).isArMode();
        return null;
    }
}
