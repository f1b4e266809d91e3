/*
 * Closure whose run takes the controller, config helper and JoinPoint from its constructor array
 * and calls applySetCameraConfigManager.
 */
package com.ellaza.android.manager.camera2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetConfigManagerCall extends AroundClosure{
	public SetConfigManagerCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] arr = (Object[])this.state;	
		CameraController.applySetCameraConfigManager((CameraController)arr[0], (CameraConfigHelper)arr[1], (JoinPoint)arr[2]);
		return null;
	}
}
