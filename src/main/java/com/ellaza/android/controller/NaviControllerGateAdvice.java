package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerGateAdvice extends AroundClosure {

	public NaviControllerGateAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		// State holds the controller, then the join point. paramArgs is ignored and the boxed
		// result is returned.
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		return org.aspectj.runtime.internal.Conversions.booleanObject(((NaviStatusController) aThis).isFrontNavi2());
	}


}
