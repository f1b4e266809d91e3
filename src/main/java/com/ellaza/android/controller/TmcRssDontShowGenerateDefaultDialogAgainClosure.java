package com.ellaza.android.controller;

/**
 * Forwards to dontShowGenerateDefaultDialogAgain with the controller and join point from
 * this.state.
 */
public class TmcRssDontShowGenerateDefaultDialogAgainClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssDontShowGenerateDefaultDialogAgainClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.dontShowGenerateDefaultDialogAgain();
        return null;
    }
}
