package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.query.bean.Poi;

/**
 * Forwards to browseRouteWithOperation; the slots hold the controller, two Poi objects, an
 * AConfig.Operation and the join point, in that order.
 */
public class TmcRssPoiOperationClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssPoiOperationClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.browseRouteWithOperation((Poi) this.state[1], (Poi) this.state[2], (AConfig.Operation) this.state[3]);
        return null;
    }
}
