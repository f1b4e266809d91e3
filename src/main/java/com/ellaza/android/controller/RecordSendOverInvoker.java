/*
 * Closure handed to AspectDispatcher by recordSendOver; run ignores its args and passes the
 * controller, id and join point to doRecordSendOver.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordSendOverInvoker extends AroundClosure {

    public RecordSendOverInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ClientAppController.doRecordSendOver((ClientAppController) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
