/*
 * Around closure carrying an IllegalInfoController in state[0], a NetOverlayType in state[1] and
 * the join point in state[2]. run casts each in that order, passes the overlay type to
 * setillegalType and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.IllegalInfoManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayTypeForceRouteAdvice extends AroundClosure {

	public OverlayTypeForceRouteAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		
		IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType netOverlayType = (IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		
		controller.setillegalType(netOverlayType);
		
		return null;
	}
}
