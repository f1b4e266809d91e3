/*
 * Closure whose run takes the controller, preview callback and JoinPoint from its constructor
 * array and calls applyRequestPreviewFrame, returning null.
 */
package com.ellaza.android.manager.camera2;

import android.hardware.Camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestPreviewFrameCall extends AroundClosure{
	public RequestPreviewFrameCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] arr = (Object[])this.state;	
		CameraController.applyRequestPreviewFrame((CameraController)arr[0], (Camera.PreviewCallback) arr[1], (JoinPoint)arr[2]);
		return null;
	}
}
