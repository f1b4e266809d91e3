/*
 * Around-closure that runs StarMapController.updateGpsStatus with the controller at state index 0
 * and the JoinPoint at index 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokeStarMapB extends AroundClosure {
	public InvokeStarMapB(Object[] state){
		super(state) ;
	}
	// 以闭包保存的参数调用原方法体
	@Override
	public Object run(Object[] args){
		args = this.state ;
		StarMapController.updateGpsStatus((StarMapController)args[0],(JoinPoint)args[1]) ;
		return null ;
	}
}
