/*
 * Around-advice closure that takes the NaviStatusController from state slot 0, calls its
 * no-argument continueNavi, and returns null as the result.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerRefreshAdvice extends AroundClosure {

	public NaviControllerRefreshAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		((NaviStatusController) aThis).continueNavi();
		return null;
	}


}
