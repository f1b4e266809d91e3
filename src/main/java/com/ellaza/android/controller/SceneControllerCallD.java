package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SceneControllerCallD extends AroundClosure {

	public SceneControllerCallD(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Expects state as [SceneController, JoinPoint]; the args given to run are ignored and
		// null is returned.
		((SceneController) state[0]).unregisterAllSceneListener();
		return null;
	}
}
