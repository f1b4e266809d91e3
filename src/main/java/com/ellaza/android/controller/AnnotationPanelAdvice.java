package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs hideAnnotationPanelWithCallerAdvice. The boolean is stored boxed in the state and is
 * unboxed through Conversions.booleanValue.
 */
public class AnnotationPanelAdvice extends AroundClosure {

	public AnnotationPanelAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		AnnotationPanelController.hideAnnotationPanelWithCallerAdvice((com.ellaza.android.controller.AnnotationPanelController) temp[0], Conversions.booleanValue(temp[1]), (JoinPoint)temp[2]);
        return null;
	}

}
