package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.PoiBean;

/**
 * Forwards to browseRouteFromBeans; the order of the two PoiBean slots in this.state sets which
 * one is passed first.
 */
public class TmcRssBrowseRouteFromBeansClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssBrowseRouteFromBeansClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.browseRouteFromBeans((PoiBean) this.state[1], (PoiBean) this.state[2]);
        return null;
    }
}
