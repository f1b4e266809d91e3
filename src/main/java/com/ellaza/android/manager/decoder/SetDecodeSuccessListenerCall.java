package com.ellaza.android.manager.decoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure packed as {controller, listener, join point} by
 * DecodeController.setDecodeSuccessListener; run ignores its argument, casts the slots back in
 * that order, calls the static setter body and returns null.
 */
public class SetDecodeSuccessListenerCall extends AroundClosure {

	public SetDecodeSuccessListenerCall(Object[] bindings) {
		super(bindings);
	}
	
	@Override
	public Object run(Object[] obj) {
		Object[] jpObjs = this.state;
		DecodeController.setDecodeSuccessListener((DecodeController)jpObjs[0], (DecodeSuccessListener)jpObjs[1], (JoinPoint)jpObjs[2]);
		return null;
	}

}
