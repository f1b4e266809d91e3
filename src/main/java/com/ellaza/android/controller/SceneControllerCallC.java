package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SceneControllerCallC extends AroundClosure {

	public SceneControllerCallC(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, JoinPoint]; the args passed to run are not consulted, only this.state.
		((SceneController) state[0]).stopWatchSimulateSceneChange();
		return null;
	}
}
