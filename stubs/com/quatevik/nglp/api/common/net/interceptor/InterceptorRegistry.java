// Stand-in for the online location-platform client's InterceptorRegistry: the last registered interceptor that answers gives a request's configuration.
package com.quatevik.nglp.api.common.net.interceptor;

import com.quatevik.nglp.api.common.net.RequestParams;
import com.quatevik.nglp.api.common.net.config.RequestConfig;

import java.util.ArrayList;
import java.util.List;

public class InterceptorRegistry {
    private final List<Interceptor> interceptors = new ArrayList<>();

    public synchronized void add(Interceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public synchronized RequestConfig findConfig(RequestParams params) {
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            RequestConfig config = interceptors.get(i).intercept(params);
            if (config != null) {
                return config;
            }
        }
        return null;
    }
}
