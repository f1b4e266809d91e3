/*
 * AspectJ closure whose run calls fitWorldArea on the slot-0 MapController with the Rect held in
 * slot 1.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

public class FitWorldClosure extends org.aspectj.runtime.internal.AroundClosure {
	public FitWorldClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).fitWorldArea((Rect)  args[1]);
		return null;
	}
}
