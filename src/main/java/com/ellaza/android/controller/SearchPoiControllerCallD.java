package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchPoiControllerCallD extends AroundClosure {

	public SearchPoiControllerCallD(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Two slots, target then JoinPoint; run returns null once the body completes.
		((SearchPoiController) state[0]).initOverlay();
		return null;
	}
}
