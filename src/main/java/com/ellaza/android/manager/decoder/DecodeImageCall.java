package com.ellaza.android.manager.decoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure packed as {controller, image path, join point} by DecodeController.decodeImage; run
 * ignores its argument, casts each slot back, calls the static body and returns null.
 */
public class DecodeImageCall extends AroundClosure {

	public DecodeImageCall(Object[] bindings) {
		super(bindings);
	}
	
	@Override
	public Object run(Object[] obj) {
		Object[] jpObjs = this.state;
		DecodeController.decodeImage((DecodeController)jpObjs[0], (String)jpObjs[1], (JoinPoint)jpObjs[2]);
		return null;
	}

}
