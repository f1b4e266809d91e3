/*
 * Closure whose run passes the controller and the unboxed category flag to the dispatch method,
 * which sends a home or company event for flags 1 and 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * 发送监听者
 */
public class SendListenerInvocation extends AroundClosure {

	public SendListenerInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		FavoriteOverlayController.dispatchFavoriteListener(
				(FavoriteOverlayController) state[0],Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}

}
