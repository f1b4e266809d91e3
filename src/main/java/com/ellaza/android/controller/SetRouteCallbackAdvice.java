/*
 * Around closure that unpacks the state array built by setARNaviDataChangeListener and passes the
 * controller, listener and join point to bindRouteCallback.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetRouteCallbackAdvice extends AroundClosure {
	public SetRouteCallbackAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] closureState = this.state;
		NaviController.bindRouteCallback((NaviController) closureState[0], (NaviController.ARNaviDataChangeListener) closureState[1], (JoinPoint) closureState[2]);
		return null;
	}
}
