package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Dispatcher closure for pauseAutoPlay. The state holds the controller and the join point, in that order.
 */
public class PauseAutoPlayInvoker extends AroundClosure {
  public PauseAutoPlayInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.pauseAutoPlayImpl(((VoiceController) (_stateMachine[0])), ((JoinPoint) (_stateMachine[1])));
    return null;
  }
}
