package com.ellaza.android.controller;

/**
 * Forwards to checkNotiableImpl; the args passed to a are not read.
 */
public class TmcRssCheckNotiableClosure extends org.aspectj.b.a.a_2 {
    public TmcRssCheckNotiableClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.checkNotiableImpl(controller, (org.aspectj.lang.c)this.a[1]);
        return null;
    }
}
