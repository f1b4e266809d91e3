package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SceneControllerCallG extends AroundClosure {

	public SceneControllerCallG(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [SceneController, JoinPoint]; run returns null, and exceptions from the body
		// propagate.
		((SceneController) state[0]).switch2Phone();
		return null;
	}
}
