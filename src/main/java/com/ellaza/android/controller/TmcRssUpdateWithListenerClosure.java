package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Forwards to updateRssWithListenerImpl; it needs five slots: controller, bean, UpdateType,
 * Callback and join point. Fewer slots throw ArrayIndexOutOfBoundsException.
 */
public class TmcRssUpdateWithListenerClosure extends org.aspectj.b.a.a_2 {

    public TmcRssUpdateWithListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.updateRssWithListenerImpl(controller,
                (TMCRssBean) this.a[1],
                (TMCRssController.UpdateType)this.a[2],
                (TmcRssNetManager.Callback) this.a[3],
                (org.aspectj.lang.c) this.a[4]);
        return null;
    }
}
