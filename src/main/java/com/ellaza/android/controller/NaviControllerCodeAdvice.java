/*
 * Around-advice closure that takes the NaviStatusController from state slot 0, unboxes the float
 * in slot 1 through AspectJ Conversions, passes it to setSimulationSpeed, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerCodeAdvice extends AroundClosure {

	public NaviControllerCodeAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((NaviStatusController) aThis).setSimulationSpeed(org.aspectj.runtime.internal.Conversions.floatValue(arg1));
		return null;
	}


}
