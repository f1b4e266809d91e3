package com.ellaza.android.controller;

/**
 * Forwards to normalEnter with the controller and join point from slots 0 and 1.
 */
public class TmcRssNormalEnterClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssNormalEnterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.normalEnter();
        return null;
    }
}
