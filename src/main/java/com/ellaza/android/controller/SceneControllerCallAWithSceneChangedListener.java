package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SceneControllerCallAWithSceneChangedListener extends AroundClosure {

	public SceneControllerCallAWithSceneChangedListener(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Four slots in order: target, SceneChangedListener, String, JoinPoint; storing the
		// listener and String reversed fails both casts.
		((SceneController) state[0]).registerSceneChangedListener((SceneChangedListener) state[1], (String) state[2]);
		return null;
	}
}
