package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its int argument and the join point.
public class SceneControllerCallBWithInt extends AroundClosure {

	public SceneControllerCallBWithInt(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 1 holds the int boxed as a Number; null becomes 0, and a non-number throws
		// ClassCastException.
		((SceneController) state[0]).simulateASRECAR(Conversions.intValue(state[1]));
		return null;
	}
}
