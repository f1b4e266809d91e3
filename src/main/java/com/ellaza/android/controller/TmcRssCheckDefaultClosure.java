package com.ellaza.android.controller;

/**
 * Forwards to checkDefaultRss; slot 0 is the controller and slot 1 the join point.
 */
public class TmcRssCheckDefaultClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssCheckDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.checkDefaultRss();
        return null;
    }
}
