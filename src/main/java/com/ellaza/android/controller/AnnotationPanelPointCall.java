/*
 * Around closure that replays inverseGeocode with the Point and PoiCallback stored after the
 * controller in state.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationPanelPointCall extends AroundClosure {

	public AnnotationPanelPointCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		((AnnotationPanelController) state[0]).inverseGeocode((Point) state[1], (PoiCallback) state[2]);
		return null;
	}

}
