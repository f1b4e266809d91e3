package com.ellaza.android.manager.decoder;

import com.ellaza.android.manager.camera2.CameraState;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure packed as {controller, camera state, join point} by DecodeController.setCameraManager;
 * run ignores its argument, casts each slot back in that order, calls the static setter body and
 * returns null.
 */
public class SetCameraManagerCall extends AroundClosure {

	public SetCameraManagerCall(Object[] bindings) {
		super(bindings);
	}
	
	@Override
	public Object run(Object[] obj) {
		Object[] jpObjs = this.state;
		DecodeController.setCameraManager((DecodeController)jpObjs[0], (CameraState)jpObjs[1], (JoinPoint)jpObjs[2]);
		return null;
	}

}
