/*
 * Around-closure whose run ignores the array it is given and calls goToTargetPoint on the
 * Send2CarAndLastMileController at state index 0 with the Poi at index 1.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokePoiOpPoiB extends AroundClosure
{
  public InvokePoiOpPoiB(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).goToTargetPoint((Poi)args[1]);
    return null;
  }
}
