package com.ellaza.android.manager.decoder;

import android.hardware.Camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure packed as {controller, frame bytes, camera, join point} by
 * DecodeController.decodeCameraData; run ignores its argument, casts each slot back in that order,
 * forwards them to the static body and returns null because the method is void.
 */
public class DecodeCameraDataCall extends AroundClosure {

	public DecodeCameraDataCall(Object[] bindings) {
		super(bindings);
	}
	
	@Override
	public Object run(Object[] obj) {
		Object[] jpObjs = this.state;
		DecodeController.decodeCameraData((DecodeController)jpObjs[0], (byte[])jpObjs[1], (Camera)jpObjs[2], (JoinPoint)jpObjs[3]);
		return null;
	}

}
