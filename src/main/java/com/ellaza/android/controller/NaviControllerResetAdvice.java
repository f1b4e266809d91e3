package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerResetAdvice extends AroundClosure {

	public NaviControllerResetAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		// Slot 0 is the controller and slot 1 the join point. paramArgs is unused and the boxed
		// result is returned.
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		return org.aspectj.runtime.internal.Conversions.booleanObject(((NaviStatusController) aThis).isFrontElectronEye());
	}


}
