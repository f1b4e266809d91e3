package com.ellaza.android.controller;

/**
 * Forwards to showRssListImpl with the controller and join point from this.a.
 */
public class TmcRssShowListClosure extends org.aspectj.b.a.a_2 {
    public TmcRssShowListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.showRssListImpl(controller,(org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
