package com.ellaza.android.controller;

public class SetRoamingMapStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetRoamingMapStyleClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// Unlike the MapController closures, the target is a MapStyleController, and slot 1 goes
		// through Conversions.intValue.
		MapStyleController.setRoamingMapStyleBody((MapStyleController)  args[0], org.aspectj.runtime.internal.Conversions.intValue(args[1]), (org.aspectj.lang.JoinPoint)  args[2]);
		return null;
	}
}
