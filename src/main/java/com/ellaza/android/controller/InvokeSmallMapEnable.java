/*
 * Around-closure that runs SmallMapController.applyNaviSmallMapEnable with the controller, unboxed
 * boolean and JoinPoint at state indices 0, 1 and 2, the order setNaviSmallMapEnable packs them
 * in.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InvokeSmallMapEnable extends AroundClosure
{
  public InvokeSmallMapEnable(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    SmallMapController.applyNaviSmallMapEnable((SmallMapController)args[0], Conversions.booleanValue(args[1]), (JoinPoint)args[2]);
    return null;
  }
}
