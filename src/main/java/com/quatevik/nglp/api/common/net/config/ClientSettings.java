/*
 * Holds the OkHttp client options that OkHttpClientFactory reads to build a client and also uses
 * as the cache key for that client.
 */
package com.quatevik.nglp.api.common.net.config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

/**
 * OkHttp客户端构造器配置项
 */
public final class ClientSettings {
    public long readTimeout;
    public long writeTimeout;
    public long connectTimeout;
    public List<Interceptor> interceptors;
    {
        // Defaults for every instance: 10 seconds converted to 10000 milliseconds for each
        // timeout, plus an empty interceptor list.
        this.readTimeout =
                TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
        this.writeTimeout =
                TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
        this.connectTimeout =
                TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
        this.interceptors = new ArrayList<>();
    }
    /**
     * Only the three timeouts take part; the interceptor list is left out, so settings differing
     * only in interceptors are equal and hash alike.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClientSettings that = (ClientSettings) o;

        if (readTimeout != that.readTimeout) return false;
        if (writeTimeout != that.writeTimeout) return false;
        return connectTimeout == that.connectTimeout;

    }

    @Override
    public final int hashCode() {
        // Folds each 64-bit timeout into an int the way Long.hashCode does, then combines the
        // results with the usual 31 multiplier.
        int result = (int) (readTimeout ^ (readTimeout >>> 32));
        result = 31 * result + (int) (writeTimeout ^ (writeTimeout >>> 32));
        result = 31 * result + (int) (connectTimeout ^ (connectTimeout >>> 32));
        return result;
    }
}
