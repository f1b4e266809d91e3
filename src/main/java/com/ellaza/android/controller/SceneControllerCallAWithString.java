package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SceneControllerCallAWithString extends AroundClosure {

	public SceneControllerCallAWithString(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, String, JoinPoint]; a null String passes the cast and reaches the body
		// as null.
		((SceneController) state[0]).unregisterSceneChangedListener((String) state[1]);
		return null;
	}
}
