/*
 * Around-advice closure that takes the OutBeginController from state slot 0, calls its no-argument
 * routeNoti, and returns null as the result.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviSimpleAdvice extends AroundClosure {

	public NaviSimpleAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		((OutBeginController) aThis).routeNoti();
		return null;
	}


}
