package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchPoiControllerCallBWithPoi extends AroundClosure {

	public SearchPoiControllerCallBWithPoi(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Three slots: SearchPoiController, Poi, JoinPoint; the JoinPoint is always the last entry
		// the closure reads.
		((SearchPoiController) state[0]).setFocusPoi((Poi) state[1]);
		return null;
	}
}
