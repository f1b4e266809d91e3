package com.ellaza.android.controller;

/**
 * Forwards to TMCRssController.browseStagedRoute with values from this.state; the args parameter
 * is not read.
 */
public class TmcRssBrowseStagedRouteClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssBrowseStagedRouteClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.browseStagedRoute();
        return null;
    }
}
