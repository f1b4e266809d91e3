package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchControllerCallAWithObject extends AroundClosure {

	public SearchControllerCallAWithObject(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 1 is passed on as a plain Object without a cast, so any value, null included, is
		// accepted.
		((SearchController) state[0]).handleData(state[1]);
		return null;
	}
}
