package com.ellaza.android.controller;

import android.content.Intent;

/**
 * Forwards to stageRouteInfoImpl; this.a must hold the controller, the Intent and the join point,
 * in that order.
 */
public class TmcRssStageRouteInfoClosure extends org.aspectj.b.a.a_2 {
    public TmcRssStageRouteInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.stageRouteInfoImpl(controller,
                (Intent) this.a[1], (org.aspectj.lang.c) this.a[2]);
        return null;
    }
}
