/*
 * A closure whose run calls clearTotalList on the FavoritesController in state slot 0 and returns
 * null.
 */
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
		((FavoritesController) args[0]).clearTotalList();
		return null;
	}
}
