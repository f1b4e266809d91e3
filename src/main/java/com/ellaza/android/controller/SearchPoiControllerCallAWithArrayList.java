package com.ellaza.android.controller;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchPoiControllerCallAWithArrayList extends AroundClosure {

	public SearchPoiControllerCallAWithArrayList(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [SearchPoiController, raw ArrayList, JoinPoint]; the list reaches the body
		// without any check on its element types.
		((SearchPoiController) state[0]).setPois((ArrayList) state[1]);
		return null;
	}
}
