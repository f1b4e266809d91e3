/*
 * A closure created by saveUserCamera2File; run calls refreshElectronEye with the stored
 * controller, which asks SpeedCameraManager to save the user cameras.
 */
package com.ellaza.android.controller;

public class ElectronEyeRefreshDispatch extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeRefreshDispatch(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		ElectronEyeController.refreshElectronEye((ElectronEyeController)state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
