package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SceneControllerCallBWithScene extends AroundClosure {

	public SceneControllerCallBWithScene(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [SceneController, Scene, JoinPoint]; a null Scene is handed to the body without
		// any check here.
		((SceneController) state[0]).clearDynamicProxy((Scene) state[1]);
		return null;
	}
}
