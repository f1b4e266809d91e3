/*
 * A closure whose run unboxes state slot 1 to an int and passes it to setListItemEditStatus on the
 * FavoritesController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesFlagInvoker extends AroundClosure {

	public FavoritesFlagInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((FavoritesController) args[0]).setListItemEditStatus(Conversions.intValue(args[1]));
		return null;
	}
}
