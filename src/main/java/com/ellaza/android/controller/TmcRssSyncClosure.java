package com.ellaza.android.controller;

/**
 * Forwards to syncRssImpl with the controller and join point from this.a.
 */
public class TmcRssSyncClosure extends org.aspectj.b.a.a_2 {
    public TmcRssSyncClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.syncRssImpl(controller, (org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
