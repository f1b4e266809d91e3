package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Forwards to addTmcRss; this.state holds controller, bean, StringCallback and join point, in that
 * order. The result is always null.
 */
public class TmcRssAddClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssAddClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.addTmcRss((TMCRssBean) this.state[1], (TmcRssNetManager.StringCallback) this.state[2]);
        return null;
    }
}
