package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchPoiControllerCallF extends AroundClosure {

	public SearchPoiControllerCallF(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Expects the target at index 0 and the JoinPoint at index 1; any other types throw
		// ClassCastException.
		((SearchPoiController) state[0]).removeOutPoi();
		return null;
	}
}
