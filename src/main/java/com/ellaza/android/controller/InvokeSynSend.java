/*
 * Around-closure dispatched by SynController.submitEvent; run unboxes the id at state index 1 and
 * calls sendEventBody, which posts that id to the event cycle.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InvokeSynSend extends AroundClosure{
  public InvokeSynSend(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    SynController.sendEventBody((SynController)args[0], Conversions.intValue(args[1]), (JoinPoint)args[2]);
    return null;
  }
}
