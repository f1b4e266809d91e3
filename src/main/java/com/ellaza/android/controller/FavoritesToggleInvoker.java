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
		// Expects {controller, boxed int, joinPoint}. The int is unboxed by Conversions before the
		// body runs.
		FavoritesController.updateFavoritesDataBody((FavoritesController) args[0], Conversions.intValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
