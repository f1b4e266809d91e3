package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Dispatcher closure for startRecorder. The state holds the controller and the join point, in that order.
 */
public class StartRecorderInvoker extends AroundClosure {
  public StartRecorderInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.startRecorderImpl(((VoiceController) (_stateMachine[0])), ((JoinPoint) (_stateMachine[1])));
    return null;
  }
}
