package com.ellaza.android.controller;

/**
 * Runs cancelDownloadInternal with the controller from slot 0 and the join point from slot 1.
 */
public class TransportDataSyncCancelClosure extends org.aspectj.b.a.a_2 {
    public TransportDataSyncCancelClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TransportDataSyncController controller = (TransportDataSyncController) this.a[0];
        TransportDataSyncController.cancelDownloadInternal(controller,
                (org.aspectj.lang.c) this.a[1]);
        return null;
    }
}
