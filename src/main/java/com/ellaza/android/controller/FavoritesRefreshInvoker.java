/*
 * A closure whose run calls initPoi on the FavoritesController held in state slot 0 and returns
 * null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FavoritesRefreshInvoker extends AroundClosure {

	public FavoritesRefreshInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((FavoritesController) args[0]).initPoi();
		return null;
	}
}
