/*
 * A closure whose run unboxes slot 1 to a boolean and calls ExpandCrossroadController.applyShow
 * with the controller from slot 0 and the JoinPoint from slot 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ExpandShowSetInvoker extends AroundClosure {

	public ExpandShowSetInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		ExpandCrossroadController.applyShow((ExpandCrossroadController) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
