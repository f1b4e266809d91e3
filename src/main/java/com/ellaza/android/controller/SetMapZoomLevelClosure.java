package com.ellaza.android.controller;

public class SetMapZoomLevelClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetMapZoomLevelClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// This reads the target, the level through Conversions.floatValue, and the join point from state;
		// run always returns null.
		MapController.setMapZoomLevelAdvice((MapController)  args[0], org.aspectj.runtime.internal.Conversions.floatValue(args[1]), (org.aspectj.lang.JoinPoint)  args[2]);
		return null;
	}
}
