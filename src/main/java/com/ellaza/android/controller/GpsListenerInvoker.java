/*
 * A closure whose run calls the static GpsInfoController.addGpsStatusChangedListenerBody with the
 * controller, the SuccinctListener and the JoinPoint from state slots 0, 1 and 2, and returns
 * null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GpsListenerInvoker extends AroundClosure {

	public GpsListenerInvoker(Object[] data) {
		super(data);
	}

	@Override
	public Object run(Object[] ajc$args) {
		Object[] args = this.state;
		GpsInfoController.addGpsStatusChangedListenerBody((GpsInfoController) args[0], (Listener.SuccinctListener) args[1], (JoinPoint) args[2]);
		return null;
	}
}
