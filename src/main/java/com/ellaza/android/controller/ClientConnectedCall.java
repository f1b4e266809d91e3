/*
 * AroundClosure that runs TransportServerController.doClientConnected using the controller, client
 * token and join point held in state slots 0, 1 and 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientConnectedCall extends AroundClosure {
	public ClientConnectedCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
	        
        TransportServerController.doClientConnected((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }

}
