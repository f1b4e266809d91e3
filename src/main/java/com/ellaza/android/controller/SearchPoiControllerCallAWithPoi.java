package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchPoiControllerCallAWithPoi extends AroundClosure {

	public SearchPoiControllerCallAWithPoi(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [SearchPoiController, Poi, JoinPoint]; a null Poi passes the cast and reaches
		// the body unchanged.
		((SearchPoiController) state[0]).showMark((Poi) state[1]);
		return null;
	}
}
