package com.ellaza.android.controller;

import android.graphics.Rect;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its arguments and the join point.
public class SearchControllerCallAWithArrayListAndRect extends AroundClosure {

	public SearchControllerCallAWithArrayListAndRect(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Four slots: target, raw ArrayList, android.graphics.Rect, JoinPoint; the Rect comes
		// after the list, never before.
		((SearchController) state[0]).markPoisInBound((ArrayList) state[1],
				(Rect) state[2]);
		return null;
	}
}
