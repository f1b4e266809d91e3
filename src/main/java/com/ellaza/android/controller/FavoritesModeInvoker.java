/*
 * A closure whose run casts state slot 1 to favoritesViewerMode and passes it to setViewerType on
 * the FavoritesController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FavoritesModeInvoker extends AroundClosure {

	public FavoritesModeInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((FavoritesController) args[0]).setViewerType((FavoritesController.favoritesViewerMode) args[1]);
		return null;
	}
}
