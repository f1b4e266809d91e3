package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchControllerCallB extends AroundClosure {

	public SearchControllerCallB(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Run returns null and ignores its args; exceptions from the body propagate.
		((SearchController) state[0]).refresh();
		return null;
	}
}
