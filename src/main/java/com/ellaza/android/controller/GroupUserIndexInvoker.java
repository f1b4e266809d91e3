/*
 * A closure whose run unboxes state slot 1 to a boolean and passes it to setNaviVoiceSwitch on the
 * GroupUserController in slot 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupUserIndexInvoker extends AroundClosure {

	public GroupUserIndexInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).setNaviVoiceSwitch(Conversions.booleanValue(args[1]));
		return null;
	}
}
