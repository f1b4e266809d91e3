package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Forwards to subscribe; this.state holds controller, bean, StringCallback and join point. Any
 * other order throws ClassCastException. Always returns null.
 */
public class TmcRssSubscribeClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssSubscribeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.subscribe((TMCRssBean) this.state[1], (TmcRssNetManager.StringCallback) this.state[2]);
        return null;
    }
}
