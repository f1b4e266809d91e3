/*
 * AspectJ closure whose run passes state slot 1, cast to a GenericListener, to doAnimations on the
 * slot-0 MapController.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

public class DoAnimationsClosure extends org.aspectj.runtime.internal.AroundClosure {
	public DoAnimationsClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).doAnimations((Listener.GenericListener)  args[1]);
		return null;
	}
}
