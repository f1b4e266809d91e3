package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Dispatcher closure for addPlayStatusListener. The state holds the controller, the listener and the join point, in that order.
 */
public class AddPlayStatusListenerInvoker extends AroundClosure {
  public AddPlayStatusListenerInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.addPlayStatusListenerImpl(((VoiceController) (_stateMachine[0])), ((Listener.GenericListener) (_stateMachine[1])),
        ((JoinPoint) (_stateMachine[2])));
    return null;
  }
}
