package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserNameInvoker extends AroundClosure {

	public GroupUserNameInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		// Expects {controller, String, joinPoint}. The advice always gets null back as the result.
		GroupUserController.doRemoveGroup((GroupUserController) args[0], (String) args[1], (JoinPoint) args[2]);
		return null;
	}
}
