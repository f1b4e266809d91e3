/*
 * AroundClosure that passes the controller and join point from state slots 0 and 1 to
 * doResetState, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResetStateCall extends AroundClosure {
	public ResetStateCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
		
		TransportServerController.doResetState((TransportServerController) state[0], (JoinPoint) state[1]);
		return null;
    }

}
