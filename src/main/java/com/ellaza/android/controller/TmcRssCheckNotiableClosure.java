package com.ellaza.android.controller;

/**
 * Forwards to checkNotiable; the args passed to a are not read.
 */
public class TmcRssCheckNotiableClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssCheckNotiableClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.checkNotiable();
        return null;
    }
}
