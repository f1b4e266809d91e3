/*
 * A closure whose run passes the String in state slot 1 and the boolean unboxed from slot 2 to
 * groupBreakUp on the GroupUserController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupUserNameIndexInvoker extends AroundClosure {

	public GroupUserNameIndexInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).groupBreakUp((String) args[1], Conversions.booleanValue(args[2]));
		return null;
	}
}
