/*
 * AspectJ closure whose run calls fitWorldAreaToRect on the slot-0 MapController with the Rects in
 * slots 1 and 2, in that order.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

public class FitWorldAreaToRectClosure extends org.aspectj.runtime.internal.AroundClosure {
	public FitWorldAreaToRectClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).fitWorldAreaToRect((Rect)  args[1], (Rect)  args[2]);
		return null;
	}
}
