package com.ellaza.android.controller;

/**
 * Forwards to showRssList with the controller and join point from this.state.
 */
public class TmcRssShowListClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssShowListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.showRssList();
        return null;
    }
}
