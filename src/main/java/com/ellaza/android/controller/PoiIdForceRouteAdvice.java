/*
 * Around closure for IllegalInfoController. run casts state[0] to the controller and state[2] to
 * the join point, so a state array built in another order fails with ClassCastException. The
 * overlay type goes to illegalPageSwitch, and the closure returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.IllegalInfoManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for illegalPageSwitch. The overlay type travels in state[1].
 */
public class PoiIdForceRouteAdvice extends AroundClosure {

	public PoiIdForceRouteAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		// state[2] is the join point.
		IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType netOverlayType = (IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		
		controller.illegalPageSwitch(netOverlayType);
		
		return null;
	}
}
