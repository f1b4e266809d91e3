package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchControllerCallAWithManyArgs extends AroundClosure {

	public SearchControllerCallAWithManyArgs(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Eight slots: target, int, three Strings, two booleans, JoinPoint; for example
		// state[1]=null unboxes to 0 and state[5]=null to false.
		((SearchController) state[0]).search(Conversions.intValue(state[1]),
				(String) state[2], (String) state[3], (String) state[4], Conversions.booleanValue(state[5]),
				Conversions.booleanValue(state[6]));
		return null;
	}
}
