/*
 * Around closure whose run casts state[0] to IllegalInfoController and state[1] to JoinPoint, then
 * calls showFavourite on the controller and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForceRouteAdapterDAdvice extends AroundClosure {

	public ForceRouteAdapterDAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		JoinPoint joinPoint = (JoinPoint) state[1];
		
		controller.showFavourite();
		
		return null;
	}
}
