/*
 * Wraps the compass bitmap update as an around-advice closure. Its run method unpacks a model, a
 * bitmap array and a join point, and passes them to CompassModel.applyBitmaps.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompassBitmapsAction extends AroundClosure {

	public CompassBitmapsAction(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The state slots must hold exactly these types in this order, or the casts throw
		// ClassCastException.
		CompassModel.applyBitmaps((CompassModel) state[0], (Bitmap[]) state[1], (JoinPoint) state[2]);
		return null;
	}

}
