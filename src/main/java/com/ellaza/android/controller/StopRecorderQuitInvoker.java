package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Dispatcher closure for stopRecorderQuit. The state holds the controller, the boxed quit flag and the join point, in that order.
 */
public class StopRecorderQuitInvoker extends AroundClosure {
  public StopRecorderQuitInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.stopRecorderQuitImpl(((VoiceController) (_stateMachine[0])), Conversions.booleanValue(_stateMachine[1]),
        ((JoinPoint) (_stateMachine[2])));
    return null;
  }
}
