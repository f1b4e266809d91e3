package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Dispatcher closure for resumeAutoPlay. The state holds the controller and the join point, in that order.
 */
public class ResumeAutoPlayInvoker extends AroundClosure {
  public ResumeAutoPlayInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.resumeAutoPlayImpl(((VoiceController) (_stateMachine[0])), ((JoinPoint) (_stateMachine[1])));
    return null;
  }
}
