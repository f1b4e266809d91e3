package com.ellaza.android.controller;

/**
 * Forwards to generateDefaultTmcRssImpl with the controller and join point from this.a.
 */
public class TmcRssGenerateDefaultClosure extends org.aspectj.b.a.a_2 {
    public TmcRssGenerateDefaultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.generateDefaultTmcRssImpl(controller,
                (org.aspectj.lang.c)this.a[1]);
        return null;
    }
}
