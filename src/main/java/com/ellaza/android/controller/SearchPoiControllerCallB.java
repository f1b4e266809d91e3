package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchPoiControllerCallB extends AroundClosure {

	public SearchPoiControllerCallB(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Two slots: SearchPoiController, then JoinPoint; run ignores its args and returns null
		// after the body.
		((SearchPoiController) state[0]).goClear();
		return null;
	}
}
