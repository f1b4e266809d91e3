/*
 * Around closure whose state holds the IllegalInfoController, a Vector and the JoinPoint at
 * indexes 0 to 2. run passes the Vector to showIllegalPoi and returns null.
 */
package com.ellaza.android.controller;

import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VectorForceRouteBAdvice extends AroundClosure {

	public VectorForceRouteBAdvice(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		IllegalInfoController controller = (IllegalInfoController) state[0];
		Vector v = (Vector) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		
		controller.showIllegalPoi(v);
		
		return null;
	}
}
