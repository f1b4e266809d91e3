/*
 * Closure that showPoiByString passes to the dispatcher; run calls showPoiByStringBody with the
 * controller, search key and join point from state slots 0, 1 and 2, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowPoiByStringAdvice extends AroundClosure {

	public ShowPoiByStringAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.showPoiByStringBody((com.ellaza.android.controller.OutCallActionController) temp[0], (java.lang.String) temp[1],  (JoinPoint)temp[2]);
        return null;
	}

}
