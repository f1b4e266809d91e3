/*
 * Around-closure that runs SmallMapController.applyFitWorldAreaRect with the controller, Rect and
 * JoinPoint at state indices 0, 1 and 2, as packed by fitWorldAreaToRect.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokeSmallMapRect extends AroundClosure
{
	public InvokeSmallMapRect(Object[] state){
	 super(state) ;
	}
	// 以闭包保存的参数调用原方法体
	@Override
	public Object run(Object[] args)
	{
		   args = this.state ;
		   SmallMapController.applyFitWorldAreaRect((SmallMapController) args[0], (Rect) args[1], (JoinPoint) args[2]) ;
		   return null ;
	}
}
