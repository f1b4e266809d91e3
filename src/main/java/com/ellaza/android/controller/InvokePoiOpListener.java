/*
 * Around-closure whose run ignores the array it is given and calls loadCarBrandList on the
 * Send2CarAndLastMileController at state index 0 with the GenericListener at index 1.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokePoiOpListener extends AroundClosure
{
  public InvokePoiOpListener(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).loadCarBrandList((Listener.GenericListener)args[1]);
    return null;
  }
}
