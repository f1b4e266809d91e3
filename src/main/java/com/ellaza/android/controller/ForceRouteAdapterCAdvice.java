/*
 * Around closure for IllegalInfoController. run takes the controller from state[0] and the join
 * point from state[1], calls exitIllegalInfo and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForceRouteAdapterCAdvice extends AroundClosure {

	public ForceRouteAdapterCAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		JoinPoint joinPoint = (JoinPoint) state[1];
		
		controller.exitIllegalInfo();
		
		return null;
	}
}
