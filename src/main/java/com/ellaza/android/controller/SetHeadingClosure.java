package com.ellaza.android.controller;

public class SetHeadingClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetHeadingClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// This has the same layout as the other single-value closures: target, Conversions.floatValue
		// value, join point.
		((MapController)  args[0]).setHeading(org.aspectj.runtime.internal.Conversions.floatValue(args[1]));
		return null;
	}
}
