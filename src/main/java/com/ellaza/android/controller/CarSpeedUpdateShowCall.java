/*
 * Closure for updateShow. run ignores its argument and calls CarSpeedController.doUpdateShow with
 * the controller and join point held in state slots 0 and 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CarSpeedUpdateShowCall extends AroundClosure {

	public CarSpeedUpdateShowCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CarSpeedController.doUpdateShow(
				(CarSpeedController) state[0] , 
				(JoinPoint) state[1]
				);
		return null;
	}
}
