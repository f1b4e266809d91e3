/*
 * Around closure built by LocationController.init. run takes the controller from state[0] and the
 * join point from state[1], runs doInit with them and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InitAdvice extends AroundClosure {

	public InitAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LocationController controller = (LocationController) state[0];
		JoinPoint joinPoint = (JoinPoint) state[1];
		
		LocationController.doInit(controller, joinPoint);
		
		return null;
	}
}
