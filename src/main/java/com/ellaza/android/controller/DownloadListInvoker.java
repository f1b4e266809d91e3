package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import java.util.List;

/**
 * The state must hold the controller, a List, a value passed through Conversions.booleanValue, and the join
 * point, in that order, for pauseAllDownloadsInner.
 */
public class DownloadListInvoker extends AroundClosure {

    public DownloadListInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((DatastoreController) this.state[0]).pauseAllDownloadsInner((List) this.state[1], Conversions.booleanValue(this.state[2]));
        return null;
    }
}
