package com.ellaza.android.controller;

/**
 * Forwards to defaultRssAboutDialogClosed; slot 0 is the controller and slot 1 the join point.
 * Always returns null.
 */
public class TmcRssDefaultRssAboutDialogClosedClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssDefaultRssAboutDialogClosedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.defaultRssAboutDialogClosed();
        return null;
    }
}
