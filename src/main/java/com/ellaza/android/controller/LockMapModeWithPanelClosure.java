package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

public class LockMapModeWithPanelClosure extends org.aspectj.runtime.internal.AroundClosure {
	public LockMapModeWithPanelClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// The slots are mixed: a LockMapMode cast at 1, Conversions.booleanValue at 2, so the join point
		// moves to index 3.
		((MapController)  args[0]).lockMapMode((LockMapMode)  args[1], org.aspectj.runtime.internal.Conversions.booleanValue(args[2]));
		return null;
	}
}
