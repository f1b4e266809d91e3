package com.ellaza.android.controller;

/**
 * Forwards to generateDefaultTmcRssImpl with the controller and join point from this.state.
 */
public class TmcRssGenerateDefaultClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssGenerateDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        TMCRssController.generateDefaultTmcRssImpl(controller,
                (org.aspectj.lang.JoinPoint)this.state[1]);
        return null;
    }
}
