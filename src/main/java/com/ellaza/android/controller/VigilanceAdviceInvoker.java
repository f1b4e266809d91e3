package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviStatusController.vigilanceAdvice.
public class VigilanceAdviceInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public VigilanceAdviceInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        // Only the target and the JoinPoint are carried. The args passed to run are ignored, and
        // null is returned.
        Object state[] = super.state;
        ((NaviStatusController)state[0]).vigilance();
        return null;
    }
}
