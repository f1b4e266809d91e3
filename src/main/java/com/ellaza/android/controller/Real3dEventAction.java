/*
 * Wraps the Real3d update step as an around-advice closure that calls
 * Real3dController.handleEventId with the stored controller and join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Real3dEventAction extends AroundClosure {

	public Real3dEventAction(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Real3dController.update builds the state in this order: controller first, then join
		// point.
		Real3dController.handleEventId((Real3dController) state[0], (JoinPoint) state[1]);
		return null;
	}

}
