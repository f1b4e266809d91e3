package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its int argument and the join point.
public class SceneControllerCallAWithInt extends AroundClosure {

	public SceneControllerCallAWithInt(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, boxed int, JoinPoint]; Conversions.intValue turns a null at index 1
		// into 0 rather than throwing.
		((SceneController) state[0]).simulateWelinkConnected(Conversions.intValue(state[1]));
		return null;
	}
}
