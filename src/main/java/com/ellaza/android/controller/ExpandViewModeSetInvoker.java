/*
 * A closure whose run unboxes slot 1 and passes it, together with the controller in slot 0 and the
 * JoinPoint in slot 2, to ExpandCrossroadController.applyExpandViewMode.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ExpandViewModeSetInvoker extends AroundClosure {

	public ExpandViewModeSetInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		ExpandCrossroadController.applyExpandViewMode((ExpandCrossroadController) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
