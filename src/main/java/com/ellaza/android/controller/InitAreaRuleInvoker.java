/*
 * Closure for initAreaRule. run ignores its argument, reads state as {controller, city, join
 * point} by position and calls doInitAreaRule.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.restriction.CityLimit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InitAreaRuleInvoker extends AroundClosure {
	public InitAreaRuleInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		Object[] os = this.state;
		CityLimitController.doInitAreaRule((CityLimitController) os[0], (CityLimit) os[1], (JoinPoint) os[2]);
		return null;
	}
}
