/*
 * AroundClosure that calls doStopServer with the controller and join point from state slots 0 and
 * 1, ignoring the run arguments.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StopServerCall extends AroundClosure {
	public StopServerCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
	    
		TransportServerController.doStopServer((TransportServerController) state[0], (JoinPoint) state[1]);
		return null;
    }

}
