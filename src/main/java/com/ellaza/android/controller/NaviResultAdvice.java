/*
 * Around-advice closure that calls the static NaviPoiController.getMessageUrl with the controller
 * from state slot 0 and the JoinPoint from slot 1, returning its result unchanged.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviResultAdvice extends AroundClosure {

	public NaviResultAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		return NaviPoiController.getMessageUrl((((NaviPoiController)aThis)), (((org.aspectj.lang.JoinPoint)arg1)));
	}


}
