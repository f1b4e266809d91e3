/*
 * Around-advice closure that takes the OutBeginController from state slot 0 and a SearchPageData
 * from slot 1, passes it to onPoiReturnFromSearchCenter, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviSearchAdvice extends AroundClosure {

	public NaviSearchAdvice(Object[] paramArgs) {
		super(paramArgs);
	}

	@Override
	public Object run(Object[] paramArgs) {
		Object aThis = this.state[0];
		Object arg1 = this.state[1];
		Object arg2 = this.state[2];
		((OutBeginController) aThis).onPoiReturnFromSearchCenter((((com.ellaza.android.page.search.SearchPageData)arg1)));
		return null;
	}


}
