package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchPoiControllerCallAWithIntPoiBool extends AroundClosure {

	public SearchPoiControllerCallAWithIntPoiBool(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Five slots: target, int, Poi, boolean, JoinPoint; null at index 1 becomes 0, and null at
		// index 3 becomes false.
		((SearchPoiController) state[0]).poiClick(Conversions.intValue(state[1]), (Poi) state[2], Conversions.booleanValue(state[3]));
		return null;
	}
}
