package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SceneControllerCallF extends AroundClosure {

	public SceneControllerCallF(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Run ignores its args array, so only values stored at construction reach the body.
		((SceneController) state[0]).switch2OBU();
		return null;
	}
}
