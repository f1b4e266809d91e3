package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds {controller, join point} in state and runs saveDoNotLikeAdsBody when the advice proceeds.
 */
public class SaveDoNotLikeAdsClosure extends AroundClosure {

	public SaveDoNotLikeAdsClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AdController.saveDoNotLikeAdsBody((AdController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
