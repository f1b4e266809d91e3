/*
 * A closure whose run passes the String in state slot 1 to removeGroup on the GroupUserController
 * in slot 0, returning null.
 */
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
		((GroupUserController) args[0]).removeGroup((String) args[1]);
		return null;
	}
}
