/*
 * AspectJ closure whose run calls setMapCenter on the slot-0 MapController with the Point in slot
 * 1; params is ignored.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

public class SetMapCenterClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetMapCenterClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).setMapCenter((Point)  args[1]);
		return null;
	}
}
