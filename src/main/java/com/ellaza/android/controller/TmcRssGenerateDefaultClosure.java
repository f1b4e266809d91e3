package com.ellaza.android.controller;

/**
 * Forwards to generateDefaultTmcRss with the controller and join point from this.state.
 */
public class TmcRssGenerateDefaultClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssGenerateDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.generateDefaultTmcRss();
        return null;
    }
}
