package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchPoiControllerCallAWithIntPoiInt extends AroundClosure {

	public SearchPoiControllerCallAWithIntPoiInt(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Five slots: target, int, Poi, int, JoinPoint; the Poi sits between the two ints, and
		// null ints unbox to 0.
		((SearchPoiController) state[0]).setOutOfRangePoi(Conversions.intValue(state[1]), (Poi) state[2], Conversions.intValue(state[3]));
		return null;
	}
}
