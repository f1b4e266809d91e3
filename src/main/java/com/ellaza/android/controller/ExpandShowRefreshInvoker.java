/*
 * A closure whose run takes the controller and JoinPoint from state slots 0 and 1 and calls
 * ExpandCrossroadController.syncShowWithNavi, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExpandShowRefreshInvoker extends AroundClosure {

	public ExpandShowRefreshInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		ExpandCrossroadController.syncShowWithNavi((ExpandCrossroadController) args[0], (JoinPoint) args[1]);
		return null;
	}
}
