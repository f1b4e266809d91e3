package com.ellaza.android.controller;

/**
 * Forwards to normalEnterImpl with the controller and join point from slots 0 and 1.
 */
public class TmcRssNormalEnterClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssNormalEnterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        TMCRssController.normalEnterImpl(controller, (org.aspectj.lang.JoinPoint) this.state[1]);
        return null;
    }
}
