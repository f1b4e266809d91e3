/*
 * Around-closure whose run ignores the array it is given and calls reLogin on the
 * Send2CarAndLastMileController saved at state index 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokePoiOpD extends AroundClosure
{
  public InvokePoiOpD(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).reLogin();
    return null;
  }
}
