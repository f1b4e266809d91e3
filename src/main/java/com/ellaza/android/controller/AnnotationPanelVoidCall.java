/*
 * Around closure that replays the no-argument updateMap call on the controller held in state[0].
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationPanelVoidCall extends AroundClosure {

	public AnnotationPanelVoidCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		((AnnotationPanelController) state[0]).updateMap();
		return null;
	}

}
