/*
 * Closure for adjustMap. run ignores its argument and calls AreaRuleController.doAdjustMap with
 * the controller and join point held in state slots 0 and 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AreaRuleAdjustMapCall extends AroundClosure {

	public AreaRuleAdjustMapCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		AreaRuleController.doAdjustMap(
				(AreaRuleController) state[0] , 
				(JoinPoint) state[1]
				);
		return null;
	}
}
