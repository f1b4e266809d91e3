/*
 * MapTaskHandler that adds the session token as a "token" header whenever a request is set. It
 * also builds a configured handler from an HttpRequestBuilder plus extra headers and params.
 */
package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.manager.user.UserSessionManager;

import java.util.HashMap;

public class TokenHttpHandler extends MapTaskHandler {

    public TokenHttpHandler(Context context) {
        super(context);
    }

    /**
     * @param url         请求地址
     * @param requestType 请求方式
     */
    @Override
    public void setRequest(String url, HttpRequestType requestType) {
        super.setRequest(url, requestType);
        String token = UserSessionManager.getInstance().getUserInfo().getUserToken();
        // When StringUtil.isNull reports the token, no header is added.
        if (!StringUtil.isNull(token)) {
            addHeader("token", token);
        }
    }

    public static TokenHttpHandler buildRequest(HttpRequestBuilder requestBuilder, HashMap<String, String> headers,
                                                HashMap<String, String> params) {

        TokenHttpHandler handler = new TokenHttpHandler(GlobalUtil.getContext());
        // setRequest runs first, so the token header is added before the caller's headers. For
        // example, url A, path /p and suffix ?x join to A/p?x.
        handler.setRequest(requestBuilder.getUrl() + requestBuilder.getPath() + requestBuilder.getSuffix(),
                requestBuilder.getRequestType());
        handler.setCacheType(requestBuilder.getCacheType());
        handler.setGzipEnabled(requestBuilder.isCancelable());
        handler.setConnectTimeout(5);
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                handler.addHeader(key, headers.get(key));
            }
        }
        // Params are copied only for POST, so a GET request ignores any params map it is given.
        if (HttpRequestType.POST.equals(requestBuilder.getRequestType())
                && params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                handler.addParam(key, params.get(key));
            }
        }
        return handler;
    }

}
