package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchPoiControllerCallDWithPoi extends AroundClosure {

	public SearchPoiControllerCallDWithPoi(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Three slots: SearchPoiController, Poi, JoinPoint; run reads only this.state, never the
		// args it is given.
		((SearchPoiController) state[0]).showDetail((Poi) state[1]);
		return null;
	}
}
