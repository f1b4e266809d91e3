/*
 * AroundClosure that calls TransportServerController.cancelDisconnectTimer with the controller,
 * client token and join point from its state array, in that order, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelLastDisconnectMonitorCall extends AroundClosure {
	public CancelLastDisconnectMonitorCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
		
		TransportServerController.cancelDisconnectTimer((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
    }

}
