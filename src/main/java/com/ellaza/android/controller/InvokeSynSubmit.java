/*
 * Around-closure dispatched by SynController.sendEvent; run unboxes the id at state index 1 and
 * calls submitEventBody, which re-enters dispatch through submitEvent on the same controller.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InvokeSynSubmit extends AroundClosure
{
  public InvokeSynSubmit(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    SynController.submitEventBody((SynController)args[0], Conversions.intValue(args[1]), (JoinPoint)args[2]);
    return null;
  }
}
