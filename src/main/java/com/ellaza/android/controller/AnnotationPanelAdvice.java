package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs hideAnnotationPanel(int). The caller code is stored boxed in the state and is
 * unboxed through Conversions.intValue.
 */
public class AnnotationPanelAdvice extends AroundClosure {

	public AnnotationPanelAdvice(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] temp = getState();
		((com.ellaza.android.controller.AnnotationPanelController) temp[0]).hideAnnotationPanel(Conversions.intValue(temp[1]));
        return null;
	}

}
