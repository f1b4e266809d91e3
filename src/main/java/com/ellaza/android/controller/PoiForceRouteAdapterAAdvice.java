/*
 * Around closure whose state holds the IllegalInfoController at index 0, a Poi at index 1 and the
 * JoinPoint at index 2. run passes that Poi to setIllegalPanelData and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PoiForceRouteAdapterAAdvice extends AroundClosure {

	public PoiForceRouteAdapterAAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		Poi poi = (Poi) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		
		controller.setIllegalPanelData(poi);
		
		return null;
	}
}
