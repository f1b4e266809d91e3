/*
 * AspectJ closure whose run hands the MapStyleController in slot 0 and the JoinPoint in slot 1 to
 * the static resetRoamingMapStyleBody.
 */
package com.ellaza.android.controller;

public class ResetRoamingMapStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
	public ResetRoamingMapStyleClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		MapStyleController.resetRoamingMapStyleBody((MapStyleController)  args[0], (org.aspectj.lang.JoinPoint)  args[1]);
		return null;
	}
}
