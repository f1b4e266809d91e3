/*
 * Closure for show. run ignores its argument and calls AreaRuleController.doShow with the
 * controller, the rule item and the join point held in state slots 0, 1 and 2.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.restriction.AreaRuleItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AreaRuleShowCall extends AroundClosure {

	public AreaRuleShowCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		AreaRuleController.doShow(
				(AreaRuleController) state[0] , 
				(AreaRuleItem) state[1], 
				(JoinPoint) state[2]
				);
		return null;
	}
}
