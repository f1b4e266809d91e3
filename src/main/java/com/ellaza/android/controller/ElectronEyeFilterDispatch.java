/*
 * A closure created by setFilter; run casts state[1] back to the int[] of camera types, unboxes
 * the flag in state[2], and calls ElectronEyeController.applyFilter.
 */
package com.ellaza.android.controller;

public class ElectronEyeFilterDispatch extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeFilterDispatch(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		ElectronEyeController.applyFilter((ElectronEyeController)state[0], (int[]) state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
