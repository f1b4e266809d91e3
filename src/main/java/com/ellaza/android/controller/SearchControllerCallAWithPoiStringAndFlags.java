package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchControllerCallAWithPoiStringAndFlags extends AroundClosure {

	public SearchControllerCallAWithPoiStringAndFlags(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Six slots: target, Poi, String, boxed int, boxed boolean, JoinPoint; null at index 3
		// becomes 0, and at index 4 false.
		((SearchController) state[0]).selectResult((Poi) state[1], (String) state[2],
				Conversions.intValue(state[3]), Conversions.booleanValue(state[4]));
		return null;
	}
}
