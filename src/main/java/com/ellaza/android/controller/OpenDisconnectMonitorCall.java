/*
 * AroundClosure that calls doOpenDisconnectMonitor with the controller, client token and join
 * point taken, in that order, from its state array.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenDisconnectMonitorCall extends AroundClosure {
	public OpenDisconnectMonitorCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
		
		TransportServerController.doOpenDisconnectMonitor((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
    }

}
