package com.ellaza.android.controller;

import com.ellaza.android.listener.LocationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SceneControllerCallAWithListener extends AroundClosure {

	public SceneControllerCallAWithListener(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [SceneController, LocationInfo, JoinPoint]; a null LocationInfo passes the cast
		// and reaches the body unchanged.
		((SceneController) state[0]).onNaviDataChanged((LocationInfo) state[1]);
		return null;
	}
}
