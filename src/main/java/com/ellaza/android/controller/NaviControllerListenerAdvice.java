/*
 * Around-advice closure that takes the NaviStatusController from state slot 0 and a
 * NaviStatusFilterListener from slot 1, passes the listener to registStatusChangeListener, and
 * returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerListenerAdvice extends AroundClosure {

	public NaviControllerListenerAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((NaviStatusController) aThis).registStatusChangeListener((NaviStatusFilterListener) arg1);
		return null;
	}


}
