/*
 * Around closure that replays fetchPoiDetail on the controller in state[0] with the Poi in
 * state[1].
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationPanelPoiOnlyCall extends AroundClosure {

	public AnnotationPanelPoiOnlyCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object as[] = this.state;
		((AnnotationPanelController) as[0]).fetchPoiDetail((Poi) as[1]);
		return null;
	}

}
