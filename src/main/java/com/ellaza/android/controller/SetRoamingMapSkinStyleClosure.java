package com.ellaza.android.controller;

public class SetRoamingMapSkinStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetRoamingMapSkinStyleClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// The target at slot 0 must be a MapStyleController; slot 1 goes through Conversions.intValue
		// before the advice call.
		MapStyleController.setRoamingMapSkinStyleBody((MapStyleController)  args[0], org.aspectj.runtime.internal.Conversions.intValue(args[1]), (org.aspectj.lang.JoinPoint)  args[2]);
		return null;
	}
}
