package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchPoiControllerCallH extends AroundClosure {

	public SearchPoiControllerCallH(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Expects the target at 0 and the JoinPoint at 1; entries beyond index 1 are ignored.
		((SearchPoiController) state[0]).sendFocusChangeEvent();
		return null;
	}
}
