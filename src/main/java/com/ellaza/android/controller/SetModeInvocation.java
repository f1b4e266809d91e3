/*
 * Closure that applies a stored interaction mode to the controller when the dispatcher runs it,
 * reading controller, mode and join point by index.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.db.FavoriteEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 设置交互模式
 */
public class SetModeInvocation extends AroundClosure{

	public SetModeInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		FavoriteOverlayController.applyMode((FavoriteOverlayController)state[0],(FavoriteEvent.EventMode)state[1], (JoinPoint)state[2]);
		return null;
	}

}
