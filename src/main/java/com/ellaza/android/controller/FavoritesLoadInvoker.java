package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesLoadInvoker extends AroundClosure {

	public FavoritesLoadInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		// Index 1 carries a boxed int that is unboxed before the call. The slot order must
		// match the array the caller stores.
		((FavoritesController) args[0]).deleteFavorite(Conversions.intValue(args[1]));
		return null;
	}
}
