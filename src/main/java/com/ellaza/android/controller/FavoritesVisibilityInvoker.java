/*
 * A closure whose run casts state slot 1 to Boolean and passes it to setIsComeBack on the
 * FavoritesController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FavoritesVisibilityInvoker extends AroundClosure {

	public FavoritesVisibilityInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((FavoritesController) args[0]).setIsComeBack((Boolean) args[1]);
		return null;
	}
}
