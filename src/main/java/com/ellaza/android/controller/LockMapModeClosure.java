/*
 * AspectJ closure whose run calls the one-argument lockMapMode on the slot-0 MapController with
 * the LockMapMode in slot 1.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

public class LockMapModeClosure extends org.aspectj.runtime.internal.AroundClosure {
	public LockMapModeClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).lockMapMode((LockMapMode)  args[1]);
		return null;
	}
}
