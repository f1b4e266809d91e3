package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesToggleInvoker extends AroundClosure {

	public FavoritesToggleInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		// Expects {controller, boxed boolean, joinPoint}. The boolean is unboxed by Conversions
		// before the method runs.
		((FavoritesController) args[0]).updateFavoritesData(Conversions.booleanValue(args[1]));
		return null;
	}
}
