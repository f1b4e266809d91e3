/*
 * Wraps a debug switch as an around-advice closure that calls enableDebug on the SceneController
 * held in state slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SceneControllerAction extends AroundClosure {

	public SceneControllerAction(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		((SceneController) state[0]).enableDebug();
		// No join point is read here; only the first state slot is used.
		return null;
	}

}
