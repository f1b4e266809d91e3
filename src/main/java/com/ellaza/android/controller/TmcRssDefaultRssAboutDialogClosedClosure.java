package com.ellaza.android.controller;

/**
 * Forwards to defaultRssAboutDialogClosedImpl; slot 0 is the controller and slot 1 the join point.
 * Always returns null.
 */
public class TmcRssDefaultRssAboutDialogClosedClosure extends org.aspectj.b.a.a_2 {
    public TmcRssDefaultRssAboutDialogClosedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.defaultRssAboutDialogClosedImpl(controller,
                (org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
