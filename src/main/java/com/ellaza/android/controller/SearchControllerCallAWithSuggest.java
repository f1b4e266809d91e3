package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Suggest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchControllerCallAWithSuggest extends AroundClosure {

	public SearchControllerCallAWithSuggest(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Six slots: target, String, Suggest, String, boxed boolean, JoinPoint;
		// Conversions.booleanValue maps a null at index 4 to false.
		((SearchController) state[0]).searchSuggest((String) state[1], (Suggest) state[2],
				(String) state[3], Conversions.booleanValue(state[4]));
		return null;
	}
}
