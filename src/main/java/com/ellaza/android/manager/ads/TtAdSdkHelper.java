/*
 * Starts the third-party ad SDK once, with a configuration built from app resources, and hands out
 * its ad manager. init must run before getAdManager, which throws until the static flag is set.
 */
package com.ellaza.android.manager.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 
 * 广告SDK管理类，外界需要调用SDK内部的吧方法全部在这里添加
 *
 */
public class TtAdSdkHelper {

    private static final String appId = GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_appid);
    private static final String appName = GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_app_name);
    private static boolean initialized = false;

    /**
     * Throws a RuntimeException if init has not yet completed.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException(("TTAdSdk is not init, please check."));
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * 初始化广告SDK
     *
     */
    public static void init(Context context) {
        initIfNeeded(context);
    }

    /**
     * The flag is set only after TTAdSdk.init returns, so if init throws, a later call tries
     * again; once it is set, further calls do nothing.
     */
    private static void initIfNeeded(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app ID and app name come from string resources; the other options are passed as the
        // fixed values written here.
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                // 落地页主题
                .titleBarTheme(1)
                // 是否允许sdk展示通知栏提示
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                // 是否支持多进程
                .supportMultiProcess(false)
                .build();
    }
}
