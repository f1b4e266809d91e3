/*
 * Wraps the compass start operation as an around-advice closure that passes the stored model and
 * join point to CompassModel.applyStart.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompassStartAction extends AroundClosure {

	public CompassStartAction(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The run arguments are unused; slot 0 is the model and slot 1 the join point.
		CompassModel.applyStart((CompassModel) state[0], (JoinPoint) state[1]);
		return null;
	}

}
