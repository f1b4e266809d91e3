/*
 * AroundClosure that calls doClearTargetClientConnectedStatus with the controller and join point
 * from state slots 0 and 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClearTargetStatusCall extends AroundClosure {
	public ClearTargetStatusCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
	    
		TransportServerController.doClearTargetClientConnectedStatus((TransportServerController) state[0], (JoinPoint) state[1]);
		return null;
    }

}
