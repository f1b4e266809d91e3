package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchControllerCallAWithPoiCity extends AroundClosure {

	public SearchControllerCallAWithPoiCity(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [SearchController, PoiCity, JoinPoint]; a wrong type in any slot throws
		// ClassCastException before the body runs.
		((SearchController) state[0]).searchInCity((PoiCity) state[1]);
		return null;
	}
}
