/*
 * Closure that beginRoute passes to the dispatcher; run ignores its argument, calls beginRouteBody
 * with the controller and join point from state slots 0 and 1, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BeginRouteAdvice extends AroundClosure {

	public BeginRouteAdvice(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.beginRouteBody((com.ellaza.android.controller.OutCallActionController) temp[0],  (JoinPoint)temp[1]);
        return null;
	}

}
