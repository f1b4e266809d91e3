package com.ellaza.android.controller;

/**
 * Forwards to deleteRssImpl; slot 1 is the String argument and slot 2 the join point.
 */
public class TmcRssDeleteClosure extends org.aspectj.b.a.a_2 {

    public TmcRssDeleteClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.deleteRssImpl(controller,
                (String) this.a[1], (org.aspectj.lang.c) this.a[2]);
        return null;
    }
}
