package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchPoiControllerCallAWithThreeInts extends AroundClosure {

	public SearchPoiControllerCallAWithThreeInts(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Five slots: target, three boxed ints, JoinPoint; each int slot is unboxed separately, so
		// a null in any becomes 0.
		((SearchPoiController) state[0]).fitWorldCenter(Conversions.intValue(state[1]), Conversions.intValue(state[2]), Conversions.intValue(state[3]));
		return null;
	}
}
