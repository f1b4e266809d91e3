/*
 * Closure for refreshAreaRule. run ignores its argument, reads state as {controller, join point}
 * and calls doRefreshAreaRule.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RefreshAreaRuleInvoker extends AroundClosure {
	public RefreshAreaRuleInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		Object[] os = this.state;
		CityLimitController.doRefreshAreaRule((CityLimitController) os[0], (JoinPoint) os[1]);
		return null;
	}
}
