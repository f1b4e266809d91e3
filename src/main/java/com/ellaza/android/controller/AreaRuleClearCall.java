/*
 * Closure for clear. run ignores its argument and calls AreaRuleController.doClear with the
 * controller and join point held in state slots 0 and 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AreaRuleClearCall extends AroundClosure {

	public AreaRuleClearCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		AreaRuleController.doClear(
				(AreaRuleController) state[0] , 
				(JoinPoint) state[1]
				);
		return null;
	}
}
