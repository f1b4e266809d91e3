package com.ellaza.android.controller;

/**
 * Forwards to syncRss with the controller and join point from this.state.
 */
public class TmcRssSyncClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssSyncClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.syncRss();
        return null;
    }
}
