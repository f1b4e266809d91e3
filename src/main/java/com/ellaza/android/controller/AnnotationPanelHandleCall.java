/*
 * Around closure that replays changePanelStateInner on the controller stored in state[0].
 */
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
		Object[] state = this.state;
		((AnnotationPanelController) state[0]).changePanelStateInner(Conversions.intValue(state[1]));
		return null;
	}

}
