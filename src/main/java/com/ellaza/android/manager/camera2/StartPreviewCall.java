/*
 * Closure whose run takes the controller and JoinPoint from the array it was built with and calls
 * applyStartPreview.
 */
package com.ellaza.android.manager.camera2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartPreviewCall extends AroundClosure{
	public StartPreviewCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] arr = (Object[])this.state;	
		CameraController.applyStartPreview((CameraController)arr[0], (JoinPoint)arr[1]);		
		return null;
	}
}
