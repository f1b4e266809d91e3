/*
 * Around-advice closure that takes the NaviStatusController from state slot 0, unboxes the boolean
 * in slot 1 through AspectJ Conversions, passes it to backToTrack, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerBindHandleAdvice extends AroundClosure {

	public NaviControllerBindHandleAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((NaviStatusController) aThis).backToTrack(org.aspectj.runtime.internal.Conversions.booleanValue(arg1));
		return null;
	}


}
