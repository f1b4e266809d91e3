/*
 * AspectJ closure whose run passes the slot-0 MapStyleController and the slot-1 JoinPoint to the
 * static updateActionStyleBody, returning null.
 */
package com.ellaza.android.controller;

public class UpdateActionStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
	public UpdateActionStyleClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		MapStyleController.updateActionStyleBody((MapStyleController)  args[0], (org.aspectj.lang.JoinPoint)  args[1]);
		return null;
	}
}
