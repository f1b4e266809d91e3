package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;

/**
 * Forwards to updateRss; this.state holds controller, bean, UpdateType and join point. A null slot
 * passes the cast as null.
 */
public class TmcRssUpdateClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssUpdateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.updateRss((TMCRssBean) this.state[1], (TMCRssController.UpdateType)this.state[2]);
        return null;
    }
}
