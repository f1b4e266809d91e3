/*
 * Closure whose run takes the controller, surface holder and JoinPoint from its constructor array
 * and calls applyOpenCamera.
 */
package com.ellaza.android.manager.camera2;

import android.view.SurfaceHolder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenCameraCall extends AroundClosure{
	public OpenCameraCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] arr = (Object[])this.state;	
		CameraController.applyOpenCamera((CameraController)arr[0], (SurfaceHolder) arr[1], (JoinPoint)arr[2]);
		return null;
	}
}
