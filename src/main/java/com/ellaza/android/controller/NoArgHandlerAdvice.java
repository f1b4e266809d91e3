/*
 * Closure whose run ignores its argument, casts state slot 0 to OutCallAnalysisController, calls
 * its no-argument callAnalysis, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoArgHandlerAdvice extends AroundClosure {

	public NoArgHandlerAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		((com.ellaza.android.controller.OutCallAnalysisController) temp[0]).callAnalysis();
        return null;
	}

}
