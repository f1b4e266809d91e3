/*
 * Around closure that replays setPoiObject with the Poi and int array stored after the controller
 * in its state array.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationPanelPoiIntsCall extends AroundClosure {

	public AnnotationPanelPoiIntsCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		((AnnotationPanelController) state[0]).setPoiObject((Poi) state[1], (int[]) state[2]);
		return null;
	}

}
