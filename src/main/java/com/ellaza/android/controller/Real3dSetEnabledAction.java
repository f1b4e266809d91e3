/*
 * Wraps the Real3d enable change as an around-advice closure. It unboxes the stored boolean and
 * passes the controller, the flag and the join point to Real3dController.applyEnabled.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Real3dSetEnabledAction extends AroundClosure {

	public Real3dSetEnabledAction(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Conversions.booleanValue reverses the boxing done in updateEnable; slot 1 must hold a
		// Boolean.
		Real3dController.applyEnabled((Real3dController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}

}
