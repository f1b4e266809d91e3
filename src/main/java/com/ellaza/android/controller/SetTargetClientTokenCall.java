/*
 * AroundClosure that calls doSetTargetClientToken with the controller, the proposed token and the
 * join point from state slots 0, 1 and 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetTargetClientTokenCall extends AroundClosure {
	public SetTargetClientTokenCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
		
		TransportServerController.doSetTargetClientToken((TransportServerController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
    }

}
