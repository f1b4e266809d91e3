package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClearNotifyDataCall extends AroundClosure {
    public ClearNotifyDataCall(Object[] state) {
		super(state);
	}
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatController.clearNotifyState((ChatController)state[0], (JoinPoint)state[1]);
		return null;
	}
}
