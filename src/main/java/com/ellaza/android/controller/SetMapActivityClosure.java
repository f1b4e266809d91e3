package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds {controller, map flag, join point} in state and runs setMapActivityBody when the advice proceeds.
 */
public class SetMapActivityClosure extends AroundClosure {

	public SetMapActivityClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AdController.setMapActivityBody((AdController) state[0], (Boolean) state[1], (JoinPoint) state[2]);
		return null;
	}
}
