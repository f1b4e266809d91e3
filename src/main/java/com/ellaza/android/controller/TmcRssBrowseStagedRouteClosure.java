package com.ellaza.android.controller;

/**
 * Forwards to TMCRssController.browseStagedRouteImpl with values from this.a; the args parameter
 * is not read.
 */
public class TmcRssBrowseStagedRouteClosure extends org.aspectj.b.a.a_2 {
    public TmcRssBrowseStagedRouteClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.browseStagedRouteImpl(controller,
                (org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
