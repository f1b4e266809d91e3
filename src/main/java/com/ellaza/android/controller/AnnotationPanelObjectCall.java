/*
 * Around closure that replays setPoiMarkType on the controller held in state[0].
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AnnotationPanelObjectCall extends AroundClosure {

	public AnnotationPanelObjectCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		((AnnotationPanelController) state[0]).setPoiMarkType(Conversions
				.intValue(state[1]));
		return null;
	}

}
