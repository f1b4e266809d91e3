package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchPoiControllerCallBWithString extends AroundClosure {

	public SearchPoiControllerCallBWithString(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, String, JoinPoint]; a null String reaches the body as null, unchecked
		// here.
		((SearchPoiController) state[0]).setKeyword((String) state[1]);
		return null;
	}
}
