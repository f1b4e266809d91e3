/*
 * Around-advice closure that takes the OutBeginController from state slot 0 and a Poi from slot 1,
 * passes it to goCompany, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviPoiRemoveAdvice extends AroundClosure {

	public NaviPoiRemoveAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((OutBeginController) aThis).goCompany((((com.ellaza.android.query.bean.Poi)arg1)));
		return null;
	}


}
