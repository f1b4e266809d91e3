/*
 * Around closure built by LocationController.getLastLocationForInverse. run casts state[0] to the
 * controller and state[1] to the join point, calls doLastLocationForInverse and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LastLocationForInverseAdvice extends AroundClosure {

	public LastLocationForInverseAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LocationController controller = (LocationController) state[0];
		JoinPoint joinPoint = (JoinPoint) state[1];
		
		LocationController.doLastLocationForInverse(controller, joinPoint);
		
		return null;
	}
}
