/*
 * Closure that startByOther passes to the dispatcher; run takes the controller, Poi and join point
 * from state slots 0 to 2, calls startByOtherBody with them, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartByOtherAdvice extends AroundClosure {

	public StartByOtherAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.startByOtherBody((com.ellaza.android.controller.OutCallActionController) temp[0], (com.ellaza.android.query.bean.Poi) temp[1],  (JoinPoint)temp[2]);
        return null;
	}

}
