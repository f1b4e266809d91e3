package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its boolean argument and the join point.
public class SearchPoiControllerCallBWithBoolean extends AroundClosure {

	public SearchPoiControllerCallBWithBoolean(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 1 is unboxed with Conversions.booleanValue, so a flag stored as null runs the body
		// with false.
		((SearchPoiController) state[0]).fit(Conversions.booleanValue(state[1]));
		return null;
	}
}
