package com.ellaza.android.controller;

public class EnableTrafficClosure extends org.aspectj.runtime.internal.AroundClosure {
	public EnableTrafficClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// Slot 1 goes through Conversions.booleanValue rather than a cast; the order is target, value, join
		// point.
		((MapController)  args[0]).enableTraffic(org.aspectj.runtime.internal.Conversions.booleanValue(args[1]));
		return null;
	}
}
