/*
 * Closure that showPoiState passes to the dispatcher; run ignores its argument and calls
 * showPoiStateBody with the controller and join point held in state slots 0 and 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowPoiStateAdvice extends AroundClosure {

	public ShowPoiStateAdvice(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.showPoiStateBody((com.ellaza.android.controller.OutCallActionController) temp[0],  (JoinPoint)temp[1]);
        return null;
	}
}
