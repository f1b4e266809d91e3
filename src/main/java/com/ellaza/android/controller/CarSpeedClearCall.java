/*
 * Closure for clearSpeed. run ignores its argument and calls CarSpeedController.doClearSpeed with
 * the controller and join point held in state slots 0 and 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CarSpeedClearCall extends AroundClosure {

	public CarSpeedClearCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		CarSpeedController.doClearSpeed(
				(CarSpeedController) state[0] , 
				(JoinPoint) state[1]
				);
		return null;
	}
}
