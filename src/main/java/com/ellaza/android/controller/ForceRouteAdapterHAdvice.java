/*
 * Around closure for IllegalInfoController. run expects the controller in state[0] and the join
 * point in state[1], then calls sendIllegalPanelUpdateEvent and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForceRouteAdapterHAdvice extends AroundClosure {

	public ForceRouteAdapterHAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		JoinPoint joinPoint = (JoinPoint) state[1];
		
		controller.sendIllegalPanelUpdateEvent();
		
		return null;
	}
}
