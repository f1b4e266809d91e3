/*
 * Around-closure whose run ignores the array it is given and calls doSend2BrandCar on the
 * Send2CarAndLastMileController at state index 0 with the BasePage, Poi and String at indices 1 to
 * 3.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokePoiOpPageStrC extends AroundClosure
{
  public InvokePoiOpPageStrC(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).doSend2BrandCar((BasePage)args[1], (Poi)args[2], (String)args[3]);
    return null;
  }
}
