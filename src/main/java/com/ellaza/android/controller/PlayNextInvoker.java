package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Dispatcher closure for playNext. The state holds the controller and the join point, in that order.
 */
public class PlayNextInvoker extends AroundClosure {
  public PlayNextInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.playNextImpl(((VoiceController) (_stateMachine[0])), ((JoinPoint) (_stateMachine[1])));
    return null;
  }
}
