package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Holds {controller, boxed event id, join point} in state and runs submitEventBody when the advice proceeds.
 */
public class SubmitEventClosure extends AroundClosure {

	public SubmitEventClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AdController.submitEventBody((AdController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
