// Stand-in for the online location-platform client's request Interceptor: gives the configuration (client settings, common params) of a request.
package com.quatevik.nglp.api.common.net.interceptor;

import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.net.config.RequestConfig;

public interface Interceptor {
    RequestConfig intercept(RequestBuilder chain);
}
