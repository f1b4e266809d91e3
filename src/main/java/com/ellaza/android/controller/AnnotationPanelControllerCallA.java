package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class AnnotationPanelControllerCallA extends AroundClosure {

	public AnnotationPanelControllerCallA(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 0 is an AnnotationPanelController, not a SceneController; index 1 holds its
		// AnnotationPanelEvent, and index 2 the JoinPoint.
		((AnnotationPanelController) state[0]).updateVisbilityInner((AnnotationPanelController.AnnotationPanelEvent) state[1]);
		return null;
	}
}
