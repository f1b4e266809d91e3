package com.ellaza.android.controller;

/**
 * The state slots are fixed: target controller at 0, the value through Conversions.floatValue at 1, join
 * point at 2.
 */
public class SetElevationClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetElevationClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).setElevation(org.aspectj.runtime.internal.Conversions.floatValue(args[1]));
		return null;
	}
}
