package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for doIllegalPageSwitch. The long argument travels boxed in state[1].
 */
public class PoiIdForceRouteAdvice extends AroundClosure {

	public PoiIdForceRouteAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController digit = (IllegalInfoController) state[0];
		// Conversions.longValue unwraps the boxed value. state[2] is the join point.
		long l = Conversions.longValue(state[1]);
		JoinPoint joinPoint = (JoinPoint) state[2];
		
		IllegalInfoController.doIllegalPageSwitch(digit, l, joinPoint);
		
		return null;
	}
}
