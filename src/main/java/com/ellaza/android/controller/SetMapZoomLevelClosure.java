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
		((MapController)  args[0]).setMapZoomLevel(org.aspectj.runtime.internal.Conversions.floatValue(args[1]));
		return null;
	}
}
