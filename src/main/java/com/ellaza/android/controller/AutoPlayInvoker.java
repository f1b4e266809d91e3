/*
 * Unpacks the controller, the boxed start flag and the join point from the closure state and runs
 * VoiceController.autoPlayImpl, unboxing the flag with Conversions.booleanValue; run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AutoPlayInvoker extends AroundClosure {
  public AutoPlayInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.autoPlayImpl(((VoiceController) (_stateMachine[0])), Conversions.booleanValue(_stateMachine[1]),
        ((JoinPoint) (_stateMachine[2])));
    return null;
  }
}
