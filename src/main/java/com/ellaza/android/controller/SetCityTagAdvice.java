/*
 * Around closure for the one-argument LocationController.setCityTag. run reads the controller, the
 * city name and the join point from state[0] to state[2], calls doSetCityTag and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetCityTagAdvice extends AroundClosure {

	public SetCityTagAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LocationController controller = (LocationController) state[0];
		String cityName = (String) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		
		LocationController.doSetCityTag(controller, cityName, joinPoint);
		
		return null;
	}
}
