package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LoadCheckDownloadVoiceCall extends AroundClosure {
    public LoadCheckDownloadVoiceCall(Object[] state) {
		super(state);
	}
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatController.checkDownloadQueue((ChatController)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
		return null;
	}
}
