/*
 * Closure for CityController.setCurrentCity(PoiCity, boolean). run reads state as {controller,
 * city, boxed flag, join point}, unboxes the flag, calls doSetCurrentCity and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetCityPoiCityInvoker extends AroundClosure {
	public SetCityPoiCityInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] os = this.state;
		CityController.doSetCurrentCity((CityController) os[0], (PoiCity) os[1], Conversions.booleanValue(os[2]), (JoinPoint) os[3]);
		return null;
	}
}
