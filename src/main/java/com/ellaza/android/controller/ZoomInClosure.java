package com.ellaza.android.controller;

public class ZoomInClosure extends org.aspectj.runtime.internal.AroundClosure {
	public ZoomInClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// Slot 1 uses Conversions.booleanValue; the target and join point sit at indexes 0 and 2.
		((MapController)  args[0]).zoomIn(org.aspectj.runtime.internal.Conversions.booleanValue(args[1]));
		return null;
	}
}
