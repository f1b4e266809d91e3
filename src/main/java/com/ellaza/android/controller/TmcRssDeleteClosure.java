package com.ellaza.android.controller;

/**
 * Forwards to deleteRss; slot 1 is the String argument and slot 2 the join point.
 */
public class TmcRssDeleteClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssDeleteClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.deleteRss((String) this.state[1]);
        return null;
    }
}
