package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds {controller, config string, join point} in state and runs saveConfigurationContentBody when the advice proceeds.
 */
public class SaveConfigurationContentClosure extends AroundClosure {

	public SaveConfigurationContentClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AdController.saveConfigurationContentBody((AdController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
