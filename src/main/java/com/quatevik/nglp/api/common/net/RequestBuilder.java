/*
 * Surface through which a Dispatcher's prepare sets the method, URL, parameters and JSON body, and
 * reaches the header map, for the outgoing request.
 */
package com.quatevik.nglp.api.common.net;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数构建
 */
public interface RequestBuilder {
    Map<String, String> getHeaders();

    void setMethod(HttpMethod2 method);

    void setUrl(String url);

    void addParam(String key, String value);

    void setJsonBody(JSONObject body);
}
