/*
 * A closure created by setEyeIconShow; run unboxes the stored boolean and calls
 * setEyeIconShowState, which writes it to the controller's eyeIconShow field, returning null.
 */
package com.ellaza.android.controller;

public class ElectronEyeIconShowDispatch extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeIconShowDispatch(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		ElectronEyeController.setEyeIconShowState((ElectronEyeController)state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
