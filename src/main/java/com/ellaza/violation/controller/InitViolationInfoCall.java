/*
 * An AspectJ around-closure for ViolationController.initViolationInfo: run unpacks the
 * constructor's state array, calls initViolationInfoBody with it and returns null.
 */
package com.ellaza.violation.controller;

import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.manager.AuthorityManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import java.util.List;

/**
* 动态注入代理。Closure。对类<b>ViolationController</b>里<br>
* 方法initViolationInfo的控制；
*/
public class InitViolationInfoCall extends AroundClosure {

	public InitViolationInfoCall(Object[] closureState) {
		super(closureState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object run(Object[] args) {
		Object[] aState = this.state;
		// Slot 0 is the controller, slot 1 the car and slot 4 the join point. Slots 2 and 3 hold
		// boxed booleans that Conversions.booleanValue unwraps. The args passed to run are unused.
		ViolationController.initViolationInfoBody((ViolationController) aState[0], (CarInfoBean) aState[1], Conversions.booleanValue(aState[2]), Conversions.booleanValue(aState[3]), (JoinPoint) aState[4]);
		return null;
	}
}
