package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchPoiControllerCallA extends AroundClosure {

	public SearchPoiControllerCallA(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 0 must be a SearchPoiController and index 1 the JoinPoint; run's args are ignored.
		((SearchPoiController) state[0]).clearAll();
		return null;
	}
}
