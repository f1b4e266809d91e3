package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Forwards to updateRssWithListener; it needs five slots: controller, bean, UpdateType,
 * Callback and join point. Fewer slots throw ArrayIndexOutOfBoundsException.
 */
public class TmcRssUpdateWithListenerClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssUpdateWithListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.updateRssWithListener((TMCRssBean) this.state[1], (TMCRssController.UpdateType)this.state[2], (TmcRssNetManager.Callback) this.state[3]);
        return null;
    }
}
