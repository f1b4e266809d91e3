/*
 * A closure whose run passes the String in state slot 1 to the one-argument joinGroup on the
 * GroupUserController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserNameOnlyInvoker extends AroundClosure {

	public GroupUserNameOnlyInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).joinGroup((String) args[1]);
		return null;
	}
}
