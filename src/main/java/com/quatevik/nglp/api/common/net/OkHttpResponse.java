/*
 * Adapts an OkHttp Response to HttpResponse2, pairing it with the CallHandle of the call that
 * produced it so handlers can reach the handle alongside status and body.
 */
package com.quatevik.nglp.api.common.net;

import java.io.IOException;

import okhttp3.Response;

/**
 * OkHttp框架响应对象的包装
 */
final class OkHttpResponse implements HttpResponse2 {
    private CallHandle request;
    private Response okHttpResponse;
    OkHttpResponse(CallHandle request, Response okHttpResponse) {
        this.request = request;
        this.okHttpResponse = okHttpResponse;
    }

    /**
     * 获取请求关联的句柄
     */
    @Override
    public final CallHandle getHandle() {
        return this.request;
    }


    /**
     * 获取请求完毕后HTTP响应状态码
     */
    @Override
    public final int getStatusCode() {
        return this.okHttpResponse.code();
    }

    /**
     * 获取响应体字符串内容
     */
    @Override
    public final String getString() throws IOException {
        // An OkHttp body can be read only once, so getString and getBytes are alternatives for a
        // given response.
        return this.okHttpResponse.body().string();
    }

    /**
     * 获取响应体字节数据
     */
    @Override
    public final byte[] getBytes() throws IOException {
        return this.okHttpResponse.body().bytes();
    }
}
