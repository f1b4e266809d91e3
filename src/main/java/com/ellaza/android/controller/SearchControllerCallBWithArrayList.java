package com.ellaza.android.controller;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchControllerCallBWithArrayList extends AroundClosure {

	public SearchControllerCallBWithArrayList(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Layout is target, raw ArrayList, JoinPoint; the list's element types stay unchecked by
		// the cast.
		((SearchController) state[0]).showPois((ArrayList) state[1]);
		return null;
	}
}
