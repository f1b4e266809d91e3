/*
 * Parses the response body into a JSONObject as a Task step, only for HTTP 200; otherwise json
 * stays null, and ApiCallback.deliver checks the same status before reading it.
 */
package com.quatevik.nglp.api.common.net;

import org.json.JSONObject;

/**
 * 默认的服务响应JSON对象解析器
 */
public final class JsonResponseParser extends Task {
    JSONObject json;

    JsonResponseParser(HttpResponse2 response) {
        super(response);
    }

    @Override
    protected final void run() throws Throwable {
        if(request.getStatusCode() == 200) {
            String string = this.request.getString();
            json = new JSONObject(string);
        }
    }
}
