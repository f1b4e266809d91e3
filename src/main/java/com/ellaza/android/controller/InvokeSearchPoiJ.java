/*
 * Around-closure whose run ignores the array it is given and calls removeOutOfRangePoi on the
 * SearchPoiController saved at state index 0.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokeSearchPoiJ extends AroundClosure {
 public InvokeSearchPoiJ(Object[] state) {
  super(state);
 }

 // 以闭包保存的参数调用原方法体
 @Override
 public Object run(Object[] args) {
  args = this.state;
  ((SearchPoiController)args[0]).removeOutOfRangePoi();
  return null;
 }
}
