package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviControllerOnlyAdvice extends AroundClosure {

	public NaviControllerOnlyAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		// State holds the controller, then the join point. paramArgs is ignored and the lock
		// mode is returned.
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		return ((NaviStatusController) aThis).getElectronEyeLockMapMode();
	}


}
