/*
 * Closure whose run takes the controller and JoinPoint from the array it was built with and calls
 * applySwitchFlashLight.
 */
package com.ellaza.android.manager.camera2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SwitchFlashLightCall extends AroundClosure{
	public SwitchFlashLightCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] arr = (Object[])this.state;	
		CameraController.applySwitchFlashLight((CameraController)arr[0], (JoinPoint)arr[1]);
		return null;
	}
}
