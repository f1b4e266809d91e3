/*
 * Around-advice closure that takes the AnnotationPanelController from state slot 0 and the
 * BubbleInfo from slot 1, calls restoreBubbleInfo, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationBubbleAdvice extends AroundClosure {

	public AnnotationBubbleAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((AnnotationPanelController) aThis).restoreBubbleInfo((com.ellaza.android.bean.BubbleInfo) arg1);
		return null;
	}


}
