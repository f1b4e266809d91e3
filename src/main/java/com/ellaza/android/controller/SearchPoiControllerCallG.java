package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SearchPoiControllerCallG extends AroundClosure {

	public SearchPoiControllerCallG(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, JoinPoint]; run's args are ignored, and it never returns anything but
		// null.
		((SearchPoiController) state[0]).terminalClick();
		return null;
	}
}
