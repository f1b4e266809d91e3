package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its int argument and the join point.
public class SearchPoiControllerCallBWithInt extends AroundClosure {

	public SearchPoiControllerCallBWithInt(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 1 holds the boxed int; Conversions.intValue yields 0 for null and throws
		// ClassCastException for a non-Number.
		((SearchPoiController) state[0]).setFocusIndex(Conversions.intValue(state[1]));
		return null;
	}
}
