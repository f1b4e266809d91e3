/*
 * AroundClosure that hands the controller and join point in state slots 0 and 1 to doStartServer
 * and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartServerCall extends AroundClosure {
	public StartServerCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
	    
		TransportServerController.doStartServer((TransportServerController) state[0], (JoinPoint) state[1]);
		return null;
    }

}
