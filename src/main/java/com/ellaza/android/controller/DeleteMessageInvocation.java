/*
 * Closure that carries the arguments of a deleteMessage call through the dispatcher's around
 * advice and, when run, applies the removal to the controller's overlays.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * 删除消息
 */
public class DeleteMessageInvocation extends AroundClosure{

	public DeleteMessageInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		// Reads the array built by deleteMessage in the same five-slot order as the add closure;
		// the passed argument is unused.
		FavoriteOverlayController.applyDeleteMessage((FavoriteOverlayController)state[0],Conversions.intValue(state[1]), (Poi)state[2],(Poi.PoiKey)state[3],(JoinPoint)state[4]);
		return null;
	}

}
