/*
 * Sets up the application process. attachBaseContext installs MultiDex, and the static block runs
 * AppInitializer at class load in every process. onCreate continues past the superclass only in
 * the main process. There it sets GlobalUtil's context, copies SDK keys and paths from string
 * resources into static fields, and registers crash and ANR handlers that report through
 * UMengAnalysis with text from buildDiagnosticInfo. It then starts the feedback, ad, debug and
 * NGLP SDKs and picks mobile or non-mobile layout. The class also keeps a forced flag and a saved
 * string for other code to read and write.
 */
package com.ellaza.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.quatevik.nglp.api.common.config.ApiSession;
import com.quatevik.nglp.core.NGLPApi;
import com.facebook.stetho.Stetho;
import com.limpidj.android.anno.ModuleRelation;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.ads.TtAdSdkHelper;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.CpuUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.android.util.view.CustomToast;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.NaviSession;
import com.umeng.social.UMengAnalysis;
import com.umeng.social.UMengSocialComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the application object of Navi activity.
 * The older screens cast the application to mapbarmap.NaviApplication and keep their state there: it is this one's base.
 */
@ModuleRelation
public class NaviApplication extends com.ellaza.android.mapbarmap.NaviApplication {

    private boolean forcedFlag = false;
    private String savedString;

    /**
     * Each ANR report carries the current CPU percentages; the diagnostic text is null until the
     * native and navigation sessions are initialized.
     */
    private Log.ANRListener anrListener = new Log.ANRListener() {
        @Override
        public void goBack(String messageString) {
            UMengAnalysis.reportErrorForMapbar("ANR",
                    buildDiagnosticInfo(CpuUtil.getCpuPercents()),
                    messageString);
        }
    };

    static {
        // Runs at class load, before onCreate and in every process, including ones that skip
        // business initialization in onCreate.
        // Annotations are read from the classes themselves; the AnnotationUtilsAspect registry is not built.
        AppInitializer.initialize();
    }

    /**
     * The earlier default handler is captured when this runs and is called last, after reporting
     * and saving, so the crash then proceeds as before. In onCreate this follows
     * Log.registerUncaughtExceptionHandler, so any default handler that call installs is the one
     * wrapped; calling this method twice nests handlers and reports each crash twice.
     */
    public static void installCrashReporter() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(LogTag.GLOBAL, "uncaughtException", e);
                String message = Log.toString(e);
                // Passing null leaves the cpu entry out of the diagnostics.
                UMengAnalysis.reportErrorForMapbar("error", buildDiagnosticInfo(null), message);
                saveCrashLog(message);
                defaultHandler.uncaughtException(thread, e);
            }
        });
    }

    /**
     * Writes the message to crash_yyyy_MM_dd_HH_mm_ss.log under the crash directory and swallows
     * any failure; two crashes in the same second overwrite one file, since FileOutputStream
     * truncates it.
     */
    static void saveCrashLog(String logMessage){
        String filename = "crash_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                .format(System.currentTimeMillis()) + ".log";
        String dir = AppPathUtil.getAppPath() + "crash";
        File file = new File(dir, filename);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            output.write(logMessage.getBytes(), 0, logMessage.getBytes().length);
        } catch (Exception ignored) {
        } finally {
            // Flush and close sit in separate try blocks, so a failing flush still lets the stream
            // close.
            if(output != null)
            try {
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(output != null)
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null until NativeEnv and NaviSession are both initialized. Otherwise it joins three
     * independent parts, each guarded so that one failure keeps the rest: a JSON object of page
     * and log details (only when a current page exists), the current position when one is known,
     * and the navigation session info. If all three yield nothing, the result is an empty string.
     */
    public static String buildDiagnosticInfo(String cpu) {
        if (!NativeEnv.isInited() || !NaviSession.getInstance().isInited()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            BasePage cur = BackStackManager.getInstance().getCurrent();
            if (cur != null) {
                JSONObject obj = new JSONObject();
                // The versionCode is this fixed literal, not read from the installed package.
                obj.putOpt("versionCode", 820020013);
                if (!StringUtil.isEmpty(cpu)) {
                    // A cpu of "37" is stored as "37%"; null or empty omits the key.
                    obj.put("cpu", cpu + "%");
                }
                JSONArray arr = new JSONArray();
                // Pages go newest first: the current page, then up to two predecessors along
                // getPrev, for at most three.
                appendPageInfo(cur, arr);
                BasePage prev = cur.getPrev();
                if (prev != null) {
                    appendPageInfo(prev, arr);
                    prev = prev.getPrev();
                    if (prev != null) {
                        appendPageInfo(prev, arr);
                    }
                }
                obj.put("pages", arr);
                obj.putOpt("runtimeLog", RuntimeLog.InstanceHolder.RUNTIME_LOG.toString());
                // The JSON is appended only once fully built, so an exception anywhere above drops
                // the whole JSON part instead of leaving a fragment.
                sb.append(obj.toString());
            }
        } catch (Throwable ignored) {
        }
        try {
            if (LocationManager2.getInstance().hasLocation()) {
                // The position text follows the JSON directly, with no separator.
                sb.append("currentPosition = ").append(LocationManager2.getInstance().getMyPoi());
            }
        } catch (Throwable ignored) {
        }
        try {
            sb.append(NaviDataManager2.getInstance().getSessionInfo().toString());
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }

    private static void appendPageInfo(BasePage cur, JSONArray arr) throws JSONException {
        JSONObject obj;
        obj = new JSONObject();
        obj.put("name", cur.getPage().getClass().getSimpleName());
        obj.put("bundle", cur.getPageData().getBundle());
        arr.put(obj);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it follows super.attachBaseContext, and it
        // runs before onCreate so later code can load classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 非主进程, 跳过app的业务初始化
        if (!isMainProcess(android.os.Process.myPid())) {
            // Here the pid and process name did not both match the package, so only the superclass
            // onCreate and the static setup have run in this process.
            android.util.Log.w("NaviApplication", "非主进程, 跳过业务层的初始化");
            return;
        }
        // The context must be set first, because NGLPApi.init below reads resources through
        // GlobalUtil.getContext().
        GlobalUtil.setContext(this);
        GlobalUtil.setResPackageName("com.ellaza.android.mapbarmap");
        // initSdkConfig must precede FeedbackAPI.init, which reads the USER_FEED_KEY and
        // SURVEY_KEY values this call fills in.
        initSdkConfig();
        CustomToast.init(this);
        MapbarMobStat.stopCatchError();
        MapbarMobStat.setChannel(AppConstants.UMENG_CHANNEL_KEY);
        Log.registerUncaughtExceptionHandler();
        installCrashReporter();
        // ANR日志上报
        Log.registerANRHandler(GlobalUtil.getHandler(), anrListener);
        // 反馈服务初始化
        FeedbackAPI.init(this, AppConstants.USER_FEED_KEY, AppConstants.SURVEY_KEY);
        TtAdSdkHelper.init(this);
        // Stetho is initialized only when GlobalUtil reports debug mode.
        if(GlobalUtil.isDebugMode()) {
            Stetho.initializeWithDefaults(this);
        }
        // Mobile mode is set only for a portrait screen that judgeSquare does not flag; landscape,
        // or portrait judged square, gives false.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                || LayoutUtils.judgeSquare(this)) {
            AppSettings.setMobile(false);
        } else {
            AppSettings.setMobile(true);
        }

        NGLPApi.init(this, GlobalUtil.getContext().getResources().getString(R.string.nglp_ak));
        ApiSession.setGuid(GUIDController.getRandomGUID(this));
    }

    /**
     * 判断是否为主进程.
     */
    private boolean isMainProcess(int myPid) {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        // A null or empty process list returns false, so onCreate then skips initialization even
        // in the app's own process.
        if (appList == null || appList.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appList) {
            if (runningAppProcessInfo.pid == myPid &&
                    runningAppProcessInfo.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies string resources into static fields of other classes, each of which keeps its earlier
     * value until this runs; configPlatform is called only after all six share-platform fields are
     * assigned.
     */
    private void initSdkConfig() {
        // 微信分享
        UMengSocialComponent.WEIXIN_MAPBAR_APP_ID = getString(R.string.weixin_mapbar_key);
        UMengSocialComponent.WEIXIN_MAPBAR_APP_SECRET = getString(R.string.weixin_mapbar_secret);

        // QQ分享
        UMengSocialComponent.QQ_MAPBAR_APP_ID = getString(R.string.qq_mapbar_key);
        UMengSocialComponent.QQ_MAPBAR_APP_SECRET = getString(R.string.qq_mapbar_secret);

        // 新浪微博分享
        UMengSocialComponent.WEIBO_MAPBAR_APP_ID = getString(R.string.weibo_mapbar_key);
        UMengSocialComponent.WEIBO_MAPBAR_APP_SECRET = getString(R.string.weibo_mapbar_secret);
        UMengSocialComponent.configPlatform();

        // sd卡路径
        SdcardUtil.productPath = getString(R.string.productPath);
        SdcardUtil.productToyotaPath = getString(R.string.product_toyota_Path);
        SdcardUtil.offlineDataPath = getString(R.string.offlineDataPath);
        SdcardUtil.productpathNoSlash = getString(R.string.productpathNoSlash);
        SdcardUtil.offlineDataNoSlash = getString(R.string.offlineDataNoSlash);
        SdcardUtil.poiImagePath = getString(R.string.poiImagePath);
        SdcardUtil.mVirtualHeader = getString(R.string.mVirtualHeader);
        SdcardUtil.oldProductPath = getString(R.string.oldProductPath);

        // 友盟三位一体
        AppConstants.MAPBAR_TRINITY_KEY = getString(R.string.mapbar_trinity);
        AppConstants.ANDROID_TRINITY_KEY = getString(R.string.android_trinity);

        // 里程智能计算service key
        AppConstants.MILEAGE_APP_KEY = getString(R.string.mileage_app_key);

        // 友盟动态下载广告
        AppConstants.DYNAMIC_ACTION_KEY = getString(R.string.dynamic_action);
        AppConstants.DYNAMIC_ROUTE_AD_KEY = getString(R.string.dynamic_routeAd);
        AppConstants.DYNAMIC_SEARCH_AD_KEY = getString(R.string.dynamic_searchAd);
        AppConstants.DYNAMIC_ACTION1_KEY = getString(R.string.dynamic_action1);
        AppConstants.DYNAMIC_ACTION2_KEY = getString(R.string.dynamic_action2);

        // 客服反馈系统key
        AppConstants.USER_FEED_KEY = getString(R.string.user_feed_key);
        AppConstants.SURVEY_KEY = getString(R.string.survey_key);

        com.ellaza.android.manager.push.AppPushManager.APP_ID_DEFAULT = getString(R.string.ixintui_app_key);
        com.ellaza.android.manager.push.AppPushManager.XIAOMI_APP_ID_KEY = getString(R.string.ixintui_xiaomi_id);
        com.ellaza.android.manager.push.AppPushManager.XIAOMI_APP_KEY_KEY = getString(R.string.ixintui_xiaomi_key);
        com.ellaza.android.manager.push.AppPushManager.MEIZU_APP_ID_KEY = getString(R.string.ixintui_meizu_id);
        com.ellaza.android.manager.push.AppPushManager.MEIZU_APP_KEY_KEY = getString(R.string.ixintui_meizu_key);

        AppPushManager.BAIDU_APP_KEY_DEFAULT = getString(R.string.baidu_app_key);
    }

    /**
     * The context must be an Activity; any other Context throws ClassCastException.
     */
    public void setRequestedOrientation2(Context context, int requestedOrientation) {
        ((Activity) context).setRequestedOrientation(requestedOrientation);
    }

    public String getStoragePath() {
        // The device serial (IMEI): AuthManager sends it as _imei, ScriptTemplate resolves "imei" to it.
        return DeviceUtil.getImei();
    }

    /**
     * forcedFlag starts false and savedString null; this class changes them only through these
     * setters.
     */
    public boolean isForced() {
        return forcedFlag;
    }

    public void setForced(boolean forced) {
        forcedFlag = forced;
    }

    public String getSavedString() {
        return savedString;
    }

    public void setSavedString(String savedString) {
        this.savedString = savedString;
    }

}
