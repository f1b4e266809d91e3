/*
 * Sends send-to-car requests to one fixed service base address through TokenHttpHandler and passes
 * the response to the given callback.
 */
package com.ellaza.android.net;

import com.ellaza.android.net.callback.HttpCallback;

import java.util.HashMap;

public class SendToCarApi {
	public static void sendGet(String path, String suffix,HashMap<String, String> headers,HttpCallback callback) {
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        requestBuilder.setRequestType(HttpHandler.HttpRequestType.GET);
        requestBuilder.setUrl("https://service.example/project/3in1-send2car");
        requestBuilder.setPath(path);
        requestBuilder.setSuffix(suffix);
        // GET passes null params, so the address is base plus path plus suffix and no body
        // parameters are added.
        TokenHttpHandler handler = TokenHttpHandler.buildRequest(requestBuilder, headers, null);
        handler.setResponseListener(callback);
        handler.startGroupRequest();
    }

    public static void sendPost(String path, HashMap<String, String> params, HashMap<String, String> headers, HttpCallback callback) {
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        requestBuilder.setRequestType(HttpHandler.HttpRequestType.POST);
        requestBuilder.setUrl("https://service.example/project/3in1-send2car");
        requestBuilder.setPath(path);
        // No suffix is set here, so the default empty suffix leaves the address as base plus path.
        // Params are added because the type is POST.
        TokenHttpHandler handler = TokenHttpHandler.buildRequest(requestBuilder, headers, params);
        handler.setResponseListener(callback);
        handler.startGroupRequest();
    }

}
