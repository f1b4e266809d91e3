package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;

/**
 * Forwards to updateRssImpl; this.a holds controller, bean, UpdateType and join point. A null slot
 * passes the cast as null.
 */
public class TmcRssUpdateClosure extends org.aspectj.b.a.a_2 {

    public TmcRssUpdateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.updateRssImpl(controller,
                (TMCRssBean) this.a[1],
                (TMCRssController.UpdateType)this.a[2],
                (org.aspectj.lang.c) this.a[3]);
        return null;
    }
}
