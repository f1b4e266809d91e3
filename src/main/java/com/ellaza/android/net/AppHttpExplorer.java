/*
 * Registers the user-agent interceptor on requests and names the outcome classes of a request.
 */
package com.ellaza.android.net;

import com.ellaza.android.http.HttpExecutor;
import com.ellaza.android.http.client.RequestData;

public class AppHttpExplorer extends HttpExecutor {

    protected static void applyInterceptor(RequestData requestData) {
        if (requestData != null) {
            // A null request is skipped; otherwise UserAgentInterceptor is registered by class on
            // the request's config.
            requestData.getConfig().addInterceptor(UserAgentInterceptor.class);
        }
    }

    public enum Result {
        /**
         * 请求成功数据正确
         */
        SUCCESS,
        /**
         * 请求成功数据返回错误
         */
        LOGIC_FAILD,
        /**
         * 请求错误
         */
        ERROR,
        /**
         * 请求成功没有返回有用的数据
         */
        NO_DATA,
    }
}
