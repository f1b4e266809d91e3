package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, then the join point, for makeDownloadDataListForUI.
 */
public class CancelInvoker extends AroundClosure {

    public CancelInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).makeDownloadDataListForUI();
        return null;
    }
}
