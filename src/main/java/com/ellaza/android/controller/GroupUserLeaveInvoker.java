/*
 * A closure whose run calls sendUserDataListener on the GroupUserController held in state slot 0
 * and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserLeaveInvoker extends AroundClosure {

	public GroupUserLeaveInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		((GroupUserController) args[0]).sendUserDataListener();
		return null;
	}
}
