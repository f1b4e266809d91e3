/*
 * Around closure built by LocationController.setTag. run takes the controller, the tag line and
 * the join point from state[0], state[1] and state[2], calls doSetTag and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetTagAdvice extends AroundClosure {

	public SetTagAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LocationController controller = (LocationController) state[0];
		String sub = (String) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		
		LocationController.doSetTag(controller, sub, joinPoint);
		
		return null;
	}
}
