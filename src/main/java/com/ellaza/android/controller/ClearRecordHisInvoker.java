/*
 * Closure handed to AspectDispatcher by clearRecordHis; run ignores its args and passes the
 * controller and join point to doClearRecords.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClearRecordHisInvoker extends AroundClosure {

    public ClearRecordHisInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ClientAppController.doClearRecords((ClientAppController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
