package com.ellaza.android.controller;

/**
 * Forwards to dontShowGenerateDefaultDialogAgainImpl with the controller and join point from
 * this.a.
 */
public class TmcRssDontShowGenerateDefaultDialogAgainClosure extends org.aspectj.b.a.a_2 {
    public TmcRssDontShowGenerateDefaultDialogAgainClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.dontShowGenerateDefaultDialogAgainImpl(controller, (org.aspectj.lang.c)this.a[1]);
        return null;
    }
}
