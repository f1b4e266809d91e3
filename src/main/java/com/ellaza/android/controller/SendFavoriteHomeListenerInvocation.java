/*
 * Closure whose run sends the home-changed event through the controller, reading the controller
 * from slot 0 and the join point from slot 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 发送家监听者
 */
public class SendFavoriteHomeListenerInvocation extends AroundClosure {

	public SendFavoriteHomeListenerInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		FavoriteOverlayController
				.notifyHomeChanged((FavoriteOverlayController) state[0], (JoinPoint) state[1]);
		return null;
	}

}
