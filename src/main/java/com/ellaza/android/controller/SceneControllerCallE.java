package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target and join point kept in its state.
public class SceneControllerCallE extends AroundClosure {

	public SceneControllerCallE(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State order is target, then join point; a wrong type at either index throws
		// ClassCastException.
		((SceneController) state[0]).querySceneState();
		return null;
	}
}
