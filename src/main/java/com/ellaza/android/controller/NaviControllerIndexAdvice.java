/*
 * Around-advice closure that takes the NaviStatusController from state slot 0, unboxes the int in
 * slot 1 through AspectJ Conversions, passes it to selectedRoute, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerIndexAdvice extends AroundClosure {

	public NaviControllerIndexAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((NaviStatusController) aThis).selectedRoute(org.aspectj.runtime.internal.Conversions.intValue(arg1));
		return null;
	}


}
