package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AnnotationPanelHandleCall extends AroundClosure {

	public AnnotationPanelHandleCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// State order: controller, boxed second value, join point. Always returns null after
		// running the advice.
		Object[] state = this.state;
		AnnotationPanelController.changePanelStateInnerWithAnimationDefaultAdvice(
				(AnnotationPanelController) state[0],
				Conversions.booleanValue(state[1]),
				(JoinPoint) state[2]);
		return null;
	}

}
