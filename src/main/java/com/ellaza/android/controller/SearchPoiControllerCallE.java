package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchPoiControllerCallE extends AroundClosure {

	public SearchPoiControllerCallE(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, JoinPoint]; the arguments given to run never reach the body.
		((SearchPoiController) state[0]).cancelFocus();
		return null;
	}
}
