/*
 * run replays the call to the static NaviController.doEnableGPSVoice, unboxing the boolean in slot
 * 1 with Conversions; slot 0 is the controller and slot 2 the join point.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the woven body of NaviController.doEnableGPSVoice.
public class OnGpsVoiceChangedInvoker extends org.aspectj.runtime.internal.AroundClosure
{

    public OnGpsVoiceChangedInvoker(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object state[] = super.state;
        NaviController.doEnableGPSVoice((NaviController)state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
