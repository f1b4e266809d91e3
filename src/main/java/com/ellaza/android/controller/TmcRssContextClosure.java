package com.ellaza.android.controller;

/**
 * Forwards to simulate with the controller and join point from this.state.
 */
public class TmcRssContextClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssContextClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.simulate();
        return null;
    }
}
