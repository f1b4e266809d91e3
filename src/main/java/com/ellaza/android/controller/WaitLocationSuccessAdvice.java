/*
 * Closure that waitLocationSuccess passes to the dispatcher; run ignores its argument and calls
 * waitLocationSuccessBody with the controller and join point from state slots 0 and 1, returning
 * null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WaitLocationSuccessAdvice extends AroundClosure {

	public WaitLocationSuccessAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		OutCallActionController.waitLocationSuccessBody((com.ellaza.android.controller.OutCallActionController) temp[0],  (JoinPoint)temp[1]);
        return null;
	}

}
