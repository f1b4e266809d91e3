package com.ellaza.android.controller;

/**
 * Forwards to notiAboutDialogClosed; slot 0 is the controller and slot 1 the join point.
 * Always returns null.
 */
public class TmcRssNotiAboutDialogClosedClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssNotiAboutDialogClosedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.notiAboutDialogClosed();
        return null;
    }
}
