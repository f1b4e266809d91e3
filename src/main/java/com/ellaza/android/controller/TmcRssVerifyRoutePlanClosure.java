package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Forwards to verifyRoutePlan; it uses the same five-slot layout as
 * TmcRssUpdateWithListenerClosure, ending with the join point.
 */
public class TmcRssVerifyRoutePlanClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssVerifyRoutePlanClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.verifyRoutePlan((TMCRssBean) this.state[1], (TMCRssController.UpdateType)this.state[2], (TmcRssNetManager.Callback) this.state[3]);
        return null;
    }
}
