package com.ellaza.android.controller;

/**
 * Forwards to checkDefaultRssImpl; slot 0 is the controller and slot 1 the join point.
 */
public class TmcRssCheckDefaultClosure extends org.aspectj.b.a.a_2 {
    public TmcRssCheckDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.checkDefaultRssImpl(controller, (org.aspectj.lang.c)this.a[1]);
        return null;
    }
}
