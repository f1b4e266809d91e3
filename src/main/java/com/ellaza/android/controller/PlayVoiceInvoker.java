/*
 * Unpacks the controller, the voice bean to play and the join point from the closure state and
 * runs VoiceController.playVoiceImpl with them; run returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayVoiceInvoker extends AroundClosure {
  public PlayVoiceInvoker(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    final Object[] _stateMachine = this.state;
    VoiceController.playVoiceImpl(((VoiceController) (_stateMachine[0])), ((ChatVoiceBean) (_stateMachine[1])),
        ((JoinPoint) (_stateMachine[2])));
    return null;
  }
}
