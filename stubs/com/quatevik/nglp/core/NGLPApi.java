// Stand-in for the online location-platform client's entry point: keeps the context and hands the access key to ApiSession.
package com.quatevik.nglp.core;

import android.content.Context;

import com.quatevik.nglp.api.common.config.ApiSession;

public class NGLPApi {
    private static Context appContext;

    public static void init(Context context, String accessKey) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ApiSession.setAccessKey(accessKey);
    }

    public static Context getContext() {
        return appContext;
    }
}
