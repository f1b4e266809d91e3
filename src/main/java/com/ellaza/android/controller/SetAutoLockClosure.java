package com.ellaza.android.controller;

public class SetAutoLockClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetAutoLockClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// Slot 1 passes through Conversions.booleanValue; the join point stays at index 2, after the target
		// and value.
		((MapController)  args[0]).setAutoLockAtFirstLocation(org.aspectj.runtime.internal.Conversions.booleanValue(args[1]));
		return null;
	}
}
