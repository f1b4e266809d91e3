package com.ellaza.android.manager.decoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure packed as {controller, join point} by DecodeController.closeThreadPool; run ignores its
 * argument, casts the two slots back, calls the static body that shuts down the handler's executor
 * and returns null.
 */
public class CloseThreadPoolCall extends AroundClosure {

	public CloseThreadPoolCall(Object[] bindings) {
		super(bindings);
	}
	
	@Override
	public Object run(Object[] obj) {
		Object[] jpObjs = this.state;
		DecodeController.closeThreadPool((DecodeController)jpObjs[0], (JoinPoint)jpObjs[1]);
		return null;
	}

}
