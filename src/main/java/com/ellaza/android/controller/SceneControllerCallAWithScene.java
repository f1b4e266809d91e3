package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SceneControllerCallAWithScene extends AroundClosure {

	public SceneControllerCallAWithScene(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Indices 0, 1 and 2 carry target, Scene and JoinPoint; the array needs at least three
		// slots.
		((SceneController) state[0]).switch2TargetScene((Scene) state[1]);
		return null;
	}
}
