/*
 * Around-advice closure that casts state slot 0 to NaviStatusController and slot 1 to
 * ExitNaviConfig, then calls exitNaviWithConfig with that config and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

import org.aspectj.runtime.internal.AroundClosure;

public class ExitNaviConfigAdvice extends AroundClosure {

	public ExitNaviConfigAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((NaviStatusController) aThis).exitNaviWithConfig((ExitNaviConfig) arg1);
		return null;
	}


}
