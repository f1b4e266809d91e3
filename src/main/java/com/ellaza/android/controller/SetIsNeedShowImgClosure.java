package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Holds {controller, boxed flag, join point} in state and runs setIsNeedShowImgBody when the advice proceeds.
 */
public class SetIsNeedShowImgClosure extends AroundClosure {

	public SetIsNeedShowImgClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AdController.setIsNeedShowImgBody((AdController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
