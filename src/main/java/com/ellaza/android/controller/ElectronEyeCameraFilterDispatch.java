/*
 * A closure created by settingFilterTypes; run unboxes the stored int mode from state[1] and calls
 * ElectronEyeController.applyCameraFilter with the stored controller and join point.
 */
package com.ellaza.android.controller;

public class ElectronEyeCameraFilterDispatch extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeCameraFilterDispatch(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		ElectronEyeController.applyCameraFilter((ElectronEyeController)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
