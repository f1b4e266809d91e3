/*
 * Closure that showPoi passes to the dispatcher; run calls showPoiBody with the controller, Poi
 * and join point from state slots 0 to 2, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowPoiAdvice extends AroundClosure {

	public ShowPoiAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.showPoiBody((com.ellaza.android.controller.OutCallActionController) temp[0], (com.ellaza.android.query.bean.Poi) temp[1],  (JoinPoint)temp[2]);
        return null;
	}

}
