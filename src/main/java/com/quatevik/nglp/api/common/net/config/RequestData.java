/*
 * Per-request defaults: method, key/value params and headers, starting as POST with empty maps;
 * RequestParams.applyHeaders merges these headers into a request.
 */
package com.quatevik.nglp.api.common.net.config;

import com.quatevik.nglp.api.common.net.HttpMethod2;

import java.util.HashMap;

/**
 * 网络请求的参数项模型
 */
public final class RequestData {
    public HttpMethod2 method;
    public HashMap<String, String> params;
    public HashMap<String, String> headers;
    {
        this.method = HttpMethod2.POST;
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
    }
    /**
     * Compares method by reference and both maps by content, so a BaseRequestConfig holding equal
     * data compares equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestData that = (RequestData) o;
        if (method != that.method) return false;
        if (params != null ? !params.equals(that.params) : that.params != null) return false;
        return headers != null ? headers.equals(that.headers) : that.headers == null;
    }

    @Override
    public final int hashCode() {
        int result = method != null ? method.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (headers != null ? headers.hashCode() : 0);
        return result;
    }
}
