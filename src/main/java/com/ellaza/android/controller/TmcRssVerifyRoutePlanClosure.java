package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Forwards to verifyRoutePlanImpl; it uses the same five-slot layout as
 * TmcRssUpdateWithListenerClosure, ending with the join point.
 */
public class TmcRssVerifyRoutePlanClosure extends org.aspectj.b.a.a_2 {

    public TmcRssVerifyRoutePlanClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.verifyRoutePlanImpl(controller,
                (TMCRssBean) this.a[1],
                (TMCRssController.UpdateType)this.a[2],
                (TmcRssNetManager.Callback) this.a[3],
                (org.aspectj.lang.c) this.a[4]);
        return null;
    }
}
