package com.ellaza.android.controller;

/**
 * Forwards to normalEnterImpl with the controller and join point from slots 0 and 1.
 */
public class TmcRssNormalEnterClosure extends org.aspectj.b.a.a_2 {
    public TmcRssNormalEnterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.normalEnterImpl(controller, (org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
