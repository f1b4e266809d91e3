package com.ellaza.android.controller;

/**
 * Forwards to checkDefaultRssImpl; slot 0 is the controller and slot 1 the join point.
 */
public class TmcRssCheckDefaultClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssCheckDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        TMCRssController.checkDefaultRssImpl(controller, (org.aspectj.lang.JoinPoint)this.state[1]);
        return null;
    }
}
