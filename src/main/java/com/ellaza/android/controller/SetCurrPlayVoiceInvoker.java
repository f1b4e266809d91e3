package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Dispatcher closure for setCurrPlayVoice. The state holds the controller, the bean and the join point, in that order.
 */
public class SetCurrPlayVoiceInvoker extends AroundClosure {
  public SetCurrPlayVoiceInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.setCurrPlayVoiceImpl(((VoiceController) (_stateMachine[0])), ((ChatVoiceBean) (_stateMachine[1])),
        ((JoinPoint) (_stateMachine[2])));
    return null;
  }
}
