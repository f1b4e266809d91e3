/*
 * OkHttp interceptor that adds the app key and device info to each request's User-Agent header
 * before passing the request on.
 */
package com.ellaza.android.net;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String existUserAgent = request.header("User-Agent");
        String newUserAgent;
        // An existing agent A becomes A;key;info, and without one the header is just key;info.
        // Setting it with header() leaves a single User-Agent value.
        if (existUserAgent != null) {
            newUserAgent = existUserAgent + ";" + buildUserAgent();
        } else {
            newUserAgent = buildUserAgent();
        }
        request = request.newBuilder().header("User-Agent", newUserAgent).build();
        Response response = chain.proceed(request);
        return response;
    }

    private String buildUserAgent() {
        return AppConstants.ANDROID_TRINITY_KEY + ";" + DeviceUtil.getDeviceInfo(GlobalUtil.getContext());
    }
}
