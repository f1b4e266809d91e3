/*
 * Around-closure whose run ignores the array it is given and calls planRoute on the
 * TMCRssController at state index 0 with the listener at index 1 and the TMCRssBean at index 2.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokeTmcRssA extends AroundClosure
{
  public InvokeTmcRssA(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((TMCRssController)args[0]).planRoute((TMCRssBean.OnRoutePlanedListener)args[1], (TMCRssBean)args[2]);
    return null;
  }
}
