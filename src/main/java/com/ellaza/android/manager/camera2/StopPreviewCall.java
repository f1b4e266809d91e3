/*
 * Closure whose run takes the controller and JoinPoint from the array it was built with and calls
 * applyStopPreview.
 */
package com.ellaza.android.manager.camera2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StopPreviewCall extends AroundClosure{
	public StopPreviewCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] arr = (Object[])this.state;	
		CameraController.applyStopPreview((CameraController)arr[0], (JoinPoint)arr[1]);
		return null;
	}
}
