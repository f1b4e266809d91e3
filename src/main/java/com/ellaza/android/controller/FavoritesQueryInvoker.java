/*
 * A closure whose run passes the String in state slot 1 and the int unboxed from slot 2 to
 * renameFavorite on the FavoritesController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesQueryInvoker extends AroundClosure {

	public FavoritesQueryInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((FavoritesController) args[0]).renameFavorite((String) args[1], Conversions.intValue(args[2]));
		return null;
	}
}
