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
		SearchPoiController.applyKeyword_aroundBody((SearchPoiController) state[0], (String) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
