package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchPoiControllerCallCWithPoi extends AroundClosure {

	public SearchPoiControllerCallCWithPoi(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Three slots: SearchPoiController, Poi, JoinPoint; storing them in another order fails
		// the casts at run time.
		((SearchPoiController) state[0]).normalClick((Poi) state[1]);
		return null;
	}
}
