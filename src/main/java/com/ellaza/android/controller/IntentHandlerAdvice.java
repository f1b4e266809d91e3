/*
 * Closure whose run ignores its argument, casts state slot 0 to OutCallAnalysisController and slot
 * 1 to Intent, calls setIntent, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IntentHandlerAdvice extends AroundClosure {

	public IntentHandlerAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		((com.ellaza.android.controller.OutCallAnalysisController) temp[0]).setIntent((android.content.Intent) temp[1]);
        return null;
	}

}
