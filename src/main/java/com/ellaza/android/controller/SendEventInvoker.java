/*
 * Unpacks the controller, the boxed event id and the join point from the closure state and runs
 * VoiceController.sendEventImpl, unboxing the id with Conversions.intValue.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SendEventInvoker extends AroundClosure {
  public SendEventInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.sendEventImpl(((VoiceController) (_stateMachine[0])), Conversions.intValue(_stateMachine[1]),
        ((JoinPoint) (_stateMachine[2])));
    return null;
  }
}
