package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SceneControllerCallAWithSceneAndCallback extends AroundClosure {

	public SceneControllerCallAWithSceneAndCallback(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Four slots: target, Scene, SceneProxy, JoinPoint; the join point is always last, after
		// every argument of the call.
		SceneController.registerDynamicProxy_aroundBody((SceneController) state[0], (Scene) state[1],
				(SceneController.SceneProxy) state[2], (JoinPoint) state[3]);
		return null;
	}
}
