package com.ellaza.android.controller;

import android.content.Intent;

/**
 * Forwards to browseRouteFromIntent; this.state must hold the controller, the Intent and the join
 * point, in that order.
 */
public class TmcRssBrowseRouteFromIntentClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssBrowseRouteFromIntentClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.browseRouteFromIntent((Intent) this.state[1]);
        return null;
    }
}
