/*
 * Around-advice closure that calls setHomeCompany on the OutBeginController in state slot 0. It
 * passes the Poi from slot 1, the int unboxed from slot 2 and the SpecifyPoiPurpose from slot 3,
 * so the slot order must match that parameter order, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviPoiPurposeAdvice extends AroundClosure {

	public NaviPoiPurposeAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		Object arg3 = this.state[3];
		Object arg4 = this.state[4];
		((OutBeginController) aThis).setHomeCompany((((com.ellaza.android.query.bean.Poi)arg1)), org.aspectj.runtime.internal.Conversions.intValue(arg2), (((com.ellaza.android.bean.SpecifyPoiPurpose)arg3)));
		return null;
	}


}
