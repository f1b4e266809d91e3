/*
 * Closure that startByOthers passes to the dispatcher; run takes the controller, end Poi, via Poi
 * array and join point from state slots 0 to 3 for startByOthersBody, returning null, so the slot
 * order must match the wrapper's array.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartByOthersAdvice extends AroundClosure {

	public StartByOthersAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.startByOthersBody((com.ellaza.android.controller.OutCallActionController) temp[0], (com.ellaza.android.query.bean.Poi) temp[1], (com.ellaza.android.query.bean.Poi[]) temp[2],  (JoinPoint)temp[3]);
        return null;
	}

}
