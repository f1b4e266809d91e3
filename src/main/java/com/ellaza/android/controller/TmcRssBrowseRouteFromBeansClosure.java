package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.PoiBean;

/**
 * Forwards to browseRouteFromBeansImpl; the order of the two PoiBean slots in this.a sets which
 * one is passed first.
 */
public class TmcRssBrowseRouteFromBeansClosure extends org.aspectj.b.a.a_2 {

    public TmcRssBrowseRouteFromBeansClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.browseRouteFromBeansImpl(controller,
                (PoiBean) this.a[1],
                (PoiBean) this.a[2],
                (org.aspectj.lang.c) this.a[3]);
        return null;
    }
}
