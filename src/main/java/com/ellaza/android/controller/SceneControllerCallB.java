package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SceneControllerCallB extends AroundClosure {

	public SceneControllerCallB(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Expects the target at 0 and the JoinPoint at 1; extra trailing entries are ignored.
		((SceneController) state[0]).startWatchSimulateSceneChange();
		return null;
	}
}
