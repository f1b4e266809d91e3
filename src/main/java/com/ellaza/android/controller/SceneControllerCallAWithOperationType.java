package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SceneControllerCallAWithOperationType extends AroundClosure {

	public SceneControllerCallAWithOperationType(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 1 must be a SceneController.OperationType or null; any other object throws
		// ClassCastException before the body runs.
		((SceneController) state[0]).onOperation((SceneController.OperationType) state[1]);
		return null;
	}
}
