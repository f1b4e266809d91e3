/*
 * A closure whose run calls the static ElectronEyeController.deactivateElectronEye with the
 * controller from state slot 0 and the JoinPoint from slot 1, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MapStateInvoker extends AroundClosure {

	public MapStateInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		ElectronEyeController.deactivateElectronEye((ElectronEyeController) args[0], (JoinPoint) args[1]);
		return null;
	}
}
