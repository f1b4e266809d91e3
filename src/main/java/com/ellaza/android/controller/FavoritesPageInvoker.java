/*
 * A closure whose run unboxes state slot 1 to an int and slot 2 to a boolean, then calls initData
 * on the FavoritesController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesPageInvoker extends AroundClosure {

	public FavoritesPageInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((FavoritesController) args[0]).initData(Conversions.intValue(args[1]), Conversions.booleanValue(args[2]));
		return null;
	}
}
