/*
 * Wraps the compass show operation as an around-advice closure that calls CompassModel.applyShow
 * with the stored model and join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompassShowAction extends AroundClosure {

	public CompassShowAction(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The state must be a model followed by a join point, or the casts throw.
		CompassModel.applyShow((CompassModel) state[0], (JoinPoint) state[1]);
		return null;
	}

}
