/*
 * Cancellation state returned by HttpClient2.send. It reports the canceled flag until an OkHttp
 * Call is attached, and the Call's own state after that.
 */
package com.quatevik.nglp.api.common.net;

import okhttp3.Call;

/**
 * 调用处理
 */
public final class CallHandle {
    Call call;
    boolean canceled = false;

    @SuppressWarnings("WeakerAccess")
    CallHandle() {
    }

    /**
     * 判断是否被取消
     *
     * @return 是/否
     */
    public final boolean isCanceled() {
        return call != null ? call.isCanceled() : canceled;
    }
}
