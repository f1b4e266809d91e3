package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoadGroupVoiceListCall extends AroundClosure {
    public LoadGroupVoiceListCall(Object[] state) {
		super(state);
	}
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatController.fetchGroupVoiceList((ChatController)state[0], (JoinPoint)state[1]);
		return null;
	}
}
