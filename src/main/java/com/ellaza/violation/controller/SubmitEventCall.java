/*
 * An AspectJ around-closure for ViolationController.submitEvent: run unpacks the constructor's
 * state array, calls submitEventBody with it and returns null.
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
* 方法submitEvent的控制；
*/
public class SubmitEventCall extends AroundClosure {

	public SubmitEventCall(Object[] closureState) {
		super(closureState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object run(Object[] args) {
		Object[] aState = this.state;
		// Slot 0 is the controller, slot 1 a boxed int that Conversions.intValue unwraps, and slot
		// 2 the join point. The args passed to run are ignored.
		ViolationController.submitEventBody((ViolationController) aState[0], Conversions.intValue(aState[1]), (JoinPoint) aState[2]);
		return null;
	}
}
