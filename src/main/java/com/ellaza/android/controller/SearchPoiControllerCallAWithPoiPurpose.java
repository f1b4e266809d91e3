package com.ellaza.android.controller;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchPoiControllerCallAWithPoiPurpose extends AroundClosure {

	public SearchPoiControllerCallAWithPoiPurpose(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Four slots: target, Poi, SpecifyPoiPurpose, JoinPoint; the purpose follows the Poi, and
		// either may be null without failing its cast.
		((SearchPoiController) state[0]).routePlanClick((Poi) state[1], (SpecifyPoiPurpose) state[2]);
		return null;
	}
}
