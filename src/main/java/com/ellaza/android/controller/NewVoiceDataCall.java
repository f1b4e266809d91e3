package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewVoiceDataCall extends AroundClosure {
	public NewVoiceDataCall(Object[] state) {
		super(state);
	}
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatController.saveVoiceData((ChatController)state[0], (ChatVoiceBean)state[1], (JoinPoint)state[2]);
		return null;
	}
}
