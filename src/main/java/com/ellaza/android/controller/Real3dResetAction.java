/*
 * Wraps the flag reset as an around-advice closure that calls Real3dController.reset with the
 * stored controller and join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Real3dResetAction extends AroundClosure {

	public Real3dResetAction(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Created by clearStatus, which supplies the controller and its CLEAR_STATUS_PART join
		// point.
		Real3dController.reset((Real3dController) state[0], (JoinPoint) state[1]);
		return null;
	}

}
