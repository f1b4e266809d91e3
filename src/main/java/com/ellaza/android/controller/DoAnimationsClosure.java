package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

public class DoAnimationsClosure extends org.aspectj.runtime.internal.AroundClosure {
	public DoAnimationsClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// The listener at slot 1 is cast to Listener.GenericListener and handed to the advice as
		// the same reference.
		MapController.doAnimationsAdvice((MapController)  args[0], (Listener.GenericListener)  args[1], (org.aspectj.lang.JoinPoint)  args[2]);
		return null;
	}
}
