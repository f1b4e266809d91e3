/*
 * Around closure for IllegalInfoController. run reads the controller at state[0] and the join
 * point at state[1], invokes runDelayedRequest and yields null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForceRouteAdapterFAdvice extends AroundClosure {

	public ForceRouteAdapterFAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		JoinPoint joinPoint = (JoinPoint) state[1];
		
		controller.runDelayedRequest();
		
		return null;
	}
}
