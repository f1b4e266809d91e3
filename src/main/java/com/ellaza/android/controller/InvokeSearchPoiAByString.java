/*
 * Around-closure whose run ignores the array it is given and calls setPoiStyle on the
 * SearchPoiController at state index 0 with the String at index 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InvokeSearchPoiAByString extends AroundClosure {
 public InvokeSearchPoiAByString(Object[] state) {
  super(state);
 }

 // 以闭包保存的参数调用原方法体
 @Override
 public Object run(Object[] args) {
  args = this.state;
  ((SearchPoiController)args[0]).setPoiStyle((String)args[1]);
  return null;
 }
}
