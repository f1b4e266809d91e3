package com.ellaza.android.controller;

/**
 * Forwards to updateDefaultTmcRssImpl with the controller and join point from this.a.
 */
public class TmcRssUpdateDefaultClosure extends org.aspectj.b.a.a_2 {
    public TmcRssUpdateDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.updateDefaultTmcRssImpl(controller,
                (org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
