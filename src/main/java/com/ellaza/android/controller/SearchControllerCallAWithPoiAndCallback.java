package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchControllerCallAWithPoiAndCallback extends AroundClosure {

	public SearchControllerCallAWithPoiAndCallback(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Four slots: target, Poi, SearchController.PoiDetailCallback, JoinPoint; a null callback
		// passes the cast and reaches the body as null.
		((SearchController) state[0]).searchPoiDetail((Poi) state[1],
				(SearchController.PoiDetailCallback) state[2]);
		return null;
	}
}
