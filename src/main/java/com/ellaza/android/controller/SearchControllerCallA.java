package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchControllerCallA extends AroundClosure {

	public SearchControllerCallA(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Two slots: SearchController at 0, JoinPoint at 1; entries past index 1 are ignored.
		((SearchController) state[0]).switchIts();
		return null;
	}
}
