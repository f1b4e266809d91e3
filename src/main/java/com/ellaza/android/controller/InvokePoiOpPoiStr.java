/*
 * Around-closure whose run ignores the array it is given and calls
 * doSend2BrandCarWithoutHandleTokenInvalidate on the Send2CarAndLastMileController at state index
 * 0 with the Poi at index 1 and the String at index 2.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokePoiOpPoiStr extends AroundClosure
{
  public InvokePoiOpPoiStr(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).doSend2BrandCarWithoutHandleTokenInvalidate((Poi)args[1], (String)args[2]);
    return null;
  }
}
