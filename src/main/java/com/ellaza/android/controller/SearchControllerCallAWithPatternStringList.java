package com.ellaza.android.controller;

import java.util.List;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchControllerCallAWithPatternStringList extends AroundClosure {

	public SearchControllerCallAWithPatternStringList(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Five slots: target, Pattern, String, raw List, JoinPoint; the List cast checks only the
		// container type, not its elements.
		((SearchController) state[0]).filterHints((Pattern) state[1], (String) state[2],
				(List) state[3]);
		return null;
	}
}
