/*
 * Reads the controller, the voice id string and the join point from the closure state and hands
 * them to VoiceController.playByIdImpl; run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayByIdInvoker extends AroundClosure {
  public PlayByIdInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.playByIdImpl(((VoiceController) (_stateMachine[0])), ((String) (_stateMachine[1])),
        ((JoinPoint) (_stateMachine[2])));
    return null;
  }
}
