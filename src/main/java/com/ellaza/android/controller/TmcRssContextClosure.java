package com.ellaza.android.controller;

/**
 * Forwards to simulateImpl with the controller and join point from this.a.
 */
public class TmcRssContextClosure extends org.aspectj.b.a.a_2 {
    public TmcRssContextClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.simulateImpl(controller,
                (org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
