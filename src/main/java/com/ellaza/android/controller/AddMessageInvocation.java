/*
 * Closure that carries the arguments of an addMessage call through the dispatcher's around advice
 * and, when run, applies the add to the controller's overlays.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * 添加消息
 */
public class AddMessageInvocation extends AroundClosure{

	public AddMessageInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		// Ignores its argument and reads the array built by addMessage, laid out as controller,
		// boxed flag, POI, key, join point; the flag is unboxed back to int.
		FavoriteOverlayController.applyAddMessage((FavoriteOverlayController)state[0],Conversions.intValue(state[1]), (Poi)state[2],(Poi.PoiKey)state[3],(JoinPoint)state[4]);
		return null;
	}

}
