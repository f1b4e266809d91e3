/*
 * run replays the call to the static NaviController.doSetVoicePlayMode from the state captured at
 * construction and returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviController.doSetVoicePlayMode.
public class ApplyVoicePlayModeInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public ApplyVoicePlayModeInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The mode arrives boxed in slot 1 and Conversions.intValue unboxes it; slot 0 is the
        // controller and slot 2 the join point.
        NaviController.doSetVoicePlayMode((NaviController)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
