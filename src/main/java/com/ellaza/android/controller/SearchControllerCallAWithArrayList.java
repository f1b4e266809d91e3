package com.ellaza.android.controller;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SearchControllerCallAWithArrayList extends AroundClosure {

	public SearchControllerCallAWithArrayList(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// The list at index 1 is cast to a raw ArrayList, so element types are not checked here.
		((SearchController) state[0]).markPois((ArrayList) state[1]);
		return null;
	}
}
