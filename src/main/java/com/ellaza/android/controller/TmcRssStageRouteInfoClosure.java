package com.ellaza.android.controller;

import android.content.Intent;

/**
 * Forwards to stageRouteInfo; this.state must hold the controller, the Intent and the join point,
 * in that order.
 */
public class TmcRssStageRouteInfoClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssStageRouteInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.stageRouteInfo((Intent) this.state[1]);
        return null;
    }
}
