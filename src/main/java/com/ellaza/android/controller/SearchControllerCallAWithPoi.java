package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchControllerCallAWithPoi extends AroundClosure {

	public SearchControllerCallAWithPoi(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Index 1 is the Poi argument and index 2 the JoinPoint; run's own args are ignored.
		((SearchController) state[0]).searchNearby((Poi) state[1]);
		return null;
	}
}
