package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.query.bean.Poi;

/**
 * Forwards to browseRouteWithOperationImpl; the slots hold the controller, two Poi objects, an
 * AConfig.Operation and the join point, in that order.
 */
public class TmcRssPoiOperationClosure extends org.aspectj.b.a.a_2 {

    public TmcRssPoiOperationClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.browseRouteWithOperationImpl(controller,
                (Poi) this.a[1],
                (Poi) this.a[2],
                (AConfig.Operation) this.a[3],
                (org.aspectj.lang.c) this.a[4]);
        return null;
    }
}
