/*
 * Task whose run step reads the response bytes into the public data field, filled before deliver
 * is called.
 */
package com.quatevik.nglp.api.common.net;

/**
 * 字节数组任务
 */
public final class ByteArrayTask extends Task {
    /**
     * 响应内容
     */
    @SuppressWarnings("WeakerAccess")
    public byte[] data;

    ByteArrayTask(HttpResponse2 response) {
        super(response);
    }

    @Override protected final void run() throws Throwable {
        data = request.getBytes();
    }
}
