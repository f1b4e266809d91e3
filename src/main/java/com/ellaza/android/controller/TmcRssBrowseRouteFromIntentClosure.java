package com.ellaza.android.controller;

import android.content.Intent;

/**
 * Forwards to browseRouteFromIntentImpl; this.state must hold the controller, the Intent and the join
 * point, in that order.
 */
public class TmcRssBrowseRouteFromIntentClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssBrowseRouteFromIntentClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        TMCRssController.browseRouteFromIntentImpl(controller,
                (Intent) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
