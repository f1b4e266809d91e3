package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * Forwards to browseRouteFromPoisImpl; slots 1 and 2 are Poi objects, passed in that order.
 */
public class TmcRssPoiQueryPairClosure extends org.aspectj.b.a.a_2 {

    public TmcRssPoiQueryPairClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.browseRouteFromPoisImpl(controller,
                (Poi) this.a[1],
                (Poi) this.a[2],
                (org.aspectj.lang.c) this.a[3]);
        return null;
    }
}
