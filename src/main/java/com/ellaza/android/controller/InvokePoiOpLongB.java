/*
 * Around-closure whose run ignores the array it is given and calls setHasNewNotification on the
 * Send2CarAndLastMileController at state index 0, unboxing index 1 to boolean.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InvokePoiOpLongB extends AroundClosure
{
  public InvokePoiOpLongB(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).setHasNewNotification(Conversions.booleanValue(args[1]));
    return null;
  }
}
