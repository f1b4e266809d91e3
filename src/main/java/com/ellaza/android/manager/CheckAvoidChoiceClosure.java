package com.ellaza.android.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Holds {helper, key, boxed value, join point} in state and runs checkAvoidChoiceAdvice when the
 * advice proceeds.
 */
public class CheckAvoidChoiceClosure extends AroundClosure {

	public CheckAvoidChoiceClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AvoidChoiceHelper.checkAvoidChoiceAdvice((AvoidChoiceHelper) state[0], (String) state[1],
				Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
