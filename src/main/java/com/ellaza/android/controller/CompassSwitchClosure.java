/*
 * AspectJ closure whose run calls compassSwitch on the MapController in state slot 0 and returns
 * null.
 */
package com.ellaza.android.controller;

public class CompassSwitchClosure extends org.aspectj.runtime.internal.AroundClosure {
	public CompassSwitchClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).compassSwitch();
		return null;
	}
}
