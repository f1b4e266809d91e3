package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its boolean argument and the join point.
public class SearchPoiControllerCallAWithBoolean extends AroundClosure {

	public SearchPoiControllerCallAWithBoolean(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, boxed boolean, JoinPoint]; Conversions.booleanValue gives false for
		// null and throws for a non-Boolean.
		((SearchPoiController) state[0]).adjustMap4Area(Conversions.booleanValue(state[1]));
		return null;
	}
}
