/*
 * A closure created by setFilterMode; run unboxes the stored int mode and calls
 * ElectronEyeController.applyFilterMode, which translates the mode and resets the camera filters.
 */
package com.ellaza.android.controller;

public class ElectronEyeFilterModeDispatch extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeFilterModeDispatch(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		ElectronEyeController.applyFilterMode((ElectronEyeController)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
