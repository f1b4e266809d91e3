package com.ellaza.android.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds {helper, join point} in state and runs reloadAllValueAdvice when the advice proceeds.
 */
public class ReloadAllValueClosure extends AroundClosure {

	public ReloadAllValueClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AvoidChoiceHelper.reloadAllValueAdvice((AvoidChoiceHelper) state[0], (JoinPoint) state[1]);
		return null;
	}
}
