/*
 * Around-closure whose run ignores the array it is given and calls setPageNumber on the
 * SearchPoiController at state index 0, unboxing index 1 to int.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InvokeSearchPoiAByInt extends AroundClosure {
 public InvokeSearchPoiAByInt(Object[] state) {
  super(state);
 }

 // 以闭包保存的参数调用原方法体
 @Override
 public Object run(Object[] args) {
  args = this.state;
  ((SearchPoiController)args[0]).setPageNumber(Conversions.intValue(args[1]));
  return null;
 }
}
