package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FavoritesClearInvoker extends AroundClosure {

	public FavoritesClearInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		// State must be {FavoritesController, JoinPoint}. The advice always gets null back.
		FavoritesController.clearTotalListBody((FavoritesController) args[0], (JoinPoint) args[1]);
		return null;
	}
}
