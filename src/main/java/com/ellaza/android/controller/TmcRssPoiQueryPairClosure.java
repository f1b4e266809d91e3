package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * Forwards to browseRouteFromPois; slots 1 and 2 are Poi objects, passed in that order.
 */
public class TmcRssPoiQueryPairClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssPoiQueryPairClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.browseRouteFromPois((Poi) this.state[1], (Poi) this.state[2]);
        return null;
    }
}
