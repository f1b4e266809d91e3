package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state must hold the controller, an IDatastoreUIListListener and the join point, in that
 * order, for addDatastoreUIListChangeListener.
 */
public class RegisterUiListenerInvoker extends AroundClosure {

    public RegisterUiListenerInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).addDatastoreUIListChangeListener((IDatastoreUIListListener) this.state[1]);
        return null;
    }
}
