/*
 * A closure whose run calls the static FavoritesController.fillItemBody with the controller,
 * ViewData, unboxed boolean, Poi and JoinPoint taken from state slots 0 to 4 in that order. A
 * wrong type in any slot fails the cast.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.favorite.FavoriteItemRenderer.ViewData;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesItemAddInvoker extends AroundClosure {

	public FavoritesItemAddInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		FavoritesController.fillItemBody((FavoritesController) args[0], (ViewData) args[1], Conversions.booleanValue(args[2]), (Poi) args[3], (JoinPoint) args[4]);
		return null;
	}
}
