/*
 * Closure whose run takes the controller and JoinPoint from the array it was built with and calls
 * applyCloseCamera.
 */
package com.ellaza.android.manager.camera2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloseCameraCall extends AroundClosure{
	public CloseCameraCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] arr = (Object[])this.state;	
		CameraController.applyCloseCamera((CameraController)arr[0], (JoinPoint)arr[1]);
		return null;
	}
}
