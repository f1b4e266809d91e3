/*
 * Closure that startRoute passes to the dispatcher; run takes the controller, destination Poi and
 * join point from state slots 0 to 2, calls startRouteBody with them, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartRouteAdvice extends AroundClosure {

	public StartRouteAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.startRouteBody((com.ellaza.android.controller.OutCallActionController) temp[0], (com.ellaza.android.query.bean.Poi) temp[1],  (JoinPoint)temp[2]);
        return null;
	}

}
