package com.ellaza.android.controller;

/**
 * Forwards to updateDefaultTmcRss with the controller and join point from this.state.
 */
public class TmcRssUpdateDefaultClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssUpdateDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.updateDefaultTmcRss();
        return null;
    }
}
