/*
 * Failure carrying the error thrown for a request, together with that request's CallHandle.
 * getError returns the error exactly as given.
 */
package com.quatevik.nglp.api.common.net;

/**
 * 错误结果传递
 */
public final class ErrorResult implements Failure {
    private final CallHandle callHandle;
    private final Throwable error;

    public ErrorResult(CallHandle callHandle, Throwable error) {
        this.callHandle = callHandle;
        this.error = error;
    }

    @Override
    public final Throwable getError() {
        return error;
    }
}
