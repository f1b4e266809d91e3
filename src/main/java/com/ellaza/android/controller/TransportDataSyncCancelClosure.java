/*
 * Bridges the around advice back to cancelDownloadInternal: slot 0 holds the controller and slot 1
 * the join point; args is ignored and null is returned.
 */
package com.ellaza.android.controller;

public class TransportDataSyncCancelClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TransportDataSyncCancelClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TransportDataSyncController controller = (TransportDataSyncController) this.state[0];
        TransportDataSyncController.cancelDownloadInternal(controller,
                (org.aspectj.lang.JoinPoint) this.state[1]);
        return null;
    }
}
