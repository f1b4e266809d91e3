/*
 * Around-closure whose run ignores the array it is given and calls loginThenAutoPushMapBarApp on
 * the Send2CarAndLastMileController at state index 0, passing the BasePage at index 1 and the Poi
 * at index 2.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokePoiOpPagePoiB extends AroundClosure
{
  public InvokePoiOpPagePoiB(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((Send2CarAndLastMileController)args[0]).loginThenAutoPushMapBarApp((BasePage)args[1], (Poi)args[2]);
    return null;
  }
}
