/*
 * AroundClosure that calls doClientDisconnected with the controller, token and join point from its
 * state array; the run arguments are ignored.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientDisconnectedCall extends AroundClosure {
	public ClientDisconnectedCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
		
		TransportServerController.doClientDisconnected((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
    }

}
