/*
 * Around closure for the two-argument setCityTag. Its state holds the controller, the city name,
 * the cities text and the join point at indexes 0 to 3; run forwards them to
 * doSetCityTagWithCities and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetCityTagWithCitiesAdvice extends AroundClosure {

	public SetCityTagWithCitiesAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		LocationController controller = (LocationController) state[0];
		String cityName = (String) state[1];
		String cities = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		
		LocationController.doSetCityTagWithCities(controller, cityName, cities, joinPoint);
		
		return null;
	}
}
