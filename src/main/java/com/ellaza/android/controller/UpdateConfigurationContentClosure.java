package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds {controller, config string, join point} in state and runs updateConfigurationContentBody when the advice proceeds.
 */
public class UpdateConfigurationContentClosure extends AroundClosure {

	public UpdateConfigurationContentClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AdController.updateConfigurationContentBody((AdController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
