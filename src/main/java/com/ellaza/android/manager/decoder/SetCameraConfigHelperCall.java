package com.ellaza.android.manager.decoder;

import com.ellaza.android.manager.camera2.CameraConfigHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure packed as {controller, camera config helper, join point} by
 * DecodeController.setCameraConfigHelper; run ignores its own argument, casts the slots back in
 * that order, calls the static setter body and returns null.
 */
public class SetCameraConfigHelperCall extends AroundClosure {

	public SetCameraConfigHelperCall(Object[] bindings) {
		super(bindings);
	}
	
	@Override
	public Object run(Object[] obj) {
		Object[] jpObjs = this.state;
		DecodeController.setCameraConfigHelper((DecodeController)jpObjs[0], (CameraConfigHelper)jpObjs[1], (JoinPoint)jpObjs[2]);
		return null;
	}

}
