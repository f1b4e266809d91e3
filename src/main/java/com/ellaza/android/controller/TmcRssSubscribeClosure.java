package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Forwards to subscribeImpl; this.a holds controller, bean, StringCallback and join point. Any
 * other order throws ClassCastException. Always returns null.
 */
public class TmcRssSubscribeClosure extends org.aspectj.b.a.a_2 {

    public TmcRssSubscribeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.subscribeImpl(controller,
                (TMCRssBean) this.a[1],
                (TmcRssNetManager.StringCallback) this.a[2],
                (org.aspectj.lang.c) this.a[3]);
        return null;
    }
}
