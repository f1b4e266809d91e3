/*
 * Around-closure whose run ignores the array it is given and calls setiXinTuiToken on the
 * Send2CarAndLastMileController at state index 0 with the String at index 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokePoiOpString extends AroundClosure
{
  public InvokePoiOpString(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).setiXinTuiToken((String)args[1]);
    return null;
  }
}
