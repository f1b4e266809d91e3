package com.ellaza.android.controller;

public class SetMapSkinStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetMapSkinStyleClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// This uses the same slot layout as the roaming skin closure: MapStyleController target,
		// Conversions.intValue value, join point.
		MapStyleController.setMapSkinStyleBody((MapStyleController)  args[0], org.aspectj.runtime.internal.Conversions.intValue(args[1]), (org.aspectj.lang.JoinPoint)  args[2]);
		return null;
	}
}
