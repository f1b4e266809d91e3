/*
 * A closure whose run passes the String in state slot 1 to deleteGroupData on the
 * GroupUserController in slot 0, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserNameRemoveInvoker extends AroundClosure {

	public GroupUserNameRemoveInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).deleteGroupData((String) args[1]);
		return null;
	}
}
