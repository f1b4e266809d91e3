/*
 * Around-closure whose run ignores the array it is given and calls updateMark on the
 * AnnotationPanelController saved at state index 0, passing the Poi at index 1.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokeAnnotationPanelB extends AroundClosure
{
  public InvokeAnnotationPanelB(Object[] state)
  {
    super(state);
  }

  // 以闭包保存的参数调用原方法体
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    ((AnnotationPanelController)args[0]).updateMark((Poi)args[1]);
    return null;
  }
}
