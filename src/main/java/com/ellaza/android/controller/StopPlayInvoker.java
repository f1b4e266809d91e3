package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Dispatcher closure for stopPlay. The state holds the controller and the join point, in that order.
 */
public class StopPlayInvoker extends AroundClosure {
  public StopPlayInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.stopPlayImpl(((VoiceController) (_stateMachine[0])), ((JoinPoint) (_stateMachine[1])));
    return null;
  }
}
