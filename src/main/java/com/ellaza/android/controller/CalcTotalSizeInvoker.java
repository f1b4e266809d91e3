/*
 * Closure handed to AspectDispatcher by calcTotalSize; run ignores its args and unpacks the state
 * array into doCalcTotalSize.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

public class CalcTotalSizeInvoker extends AroundClosure {

    public CalcTotalSizeInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ClientAppController.doCalcTotalSize((ClientAppController) this.state[0], (List) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
