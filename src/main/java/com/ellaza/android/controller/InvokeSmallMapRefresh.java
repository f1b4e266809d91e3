/*
 * Around-closure that runs SmallMapController.refreshSmallMapShowState with the controller at
 * state index 0 and the JoinPoint at index 1, as packed by updateNaviSmallMapShowState.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokeSmallMapRefresh extends AroundClosure
{
	public InvokeSmallMapRefresh(Object[] state){
	 super(state) ;
	}
	// 以闭包保存的参数调用原方法体
	@Override
	public Object run(Object[] args)
	{
		args = this.state ;
		SmallMapController.refreshSmallMapShowState((SmallMapController)args[0],(JoinPoint)args[1]) ;
		return null ;
	}
}
