/*
 * Closure for CityController.setCurrentCity(Poi, boolean). run reads state as {controller, Poi,
 * boxed flag, join point}, unboxes the flag and calls doSetCityByPoi.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetCityPoiInvoker extends AroundClosure {

	public SetCityPoiInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] os = this.state;
		CityController.doSetCityByPoi((CityController) os[0], (Poi) os[1], Conversions.booleanValue(os[2]), (JoinPoint) os[3]);
		return null;
	}
}
