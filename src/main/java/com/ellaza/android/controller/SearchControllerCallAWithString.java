package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchControllerCallAWithString extends AroundClosure {

	public SearchControllerCallAWithString(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, String, JoinPoint]; run returns null rather than any result from the
		// body.
		((SearchController) state[0]).requestSuggest((String) state[1]);
		return null;
	}
}
