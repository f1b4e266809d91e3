/*
 * Talks to the integral web service for the current user and keeps the locally stored score total
 * in step with its replies. queryIntegral and uploadMileage each build a one-off POST handler and
 * attach user and product parameters. Each also registers a listener that parses the JSON reply
 * into a fresh IntegralResult, stores the returned total through setMileageValue on success, and
 * hands the result to the caller's callback. The stored total lives in MileageConfig and is shared
 * with getMileage and reset. One instance is created lazily through a holder class, and its
 * constructor clears the new-data flag when nobody is logged in.
 */
package com.ellaza.android.manager.mileage;

import android.content.Context;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.prefs.MileageConfig;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.util.account.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里程管理器 1.上传里程数 2.查询积分值
 */
public class MileageManager {

    /**
     * The constant's name, not its ordinal, is what uploadMileage sends as the type parameter.
     */
    public enum MileageType {
        NAVIGATION_DISTANCE, // 实时导航距离
        NULL
    }

    /**
     * Single-method hook kept in one listener field and invoked by notifyListener.
     */
    public interface UpdateListener {
        public void onUpdate();
    }

    /**
     * Receives the outcome of a query or upload; it is called from the HTTP response listener, not
     * from the method that sent the request, and each response branch calls it once.
     */
    public interface ResultCallback {
        void onResult(IntegralResult result);
    }

    /**
     * Only one listener is kept; setListener replaces it, and while it is null notifyListener does
     * nothing.
     */
    private UpdateListener listener;

    /**
     * Carries both parsed server fields and a local outcome code; a new instance is made per
     * request, so fields the reply omits keep their defaults (0, false, null, or an empty
     * message).
     */
    public static class IntegralResult {

        /**
         * Outcome codes stored in status; they are distinct from each other and from the default
         * 0, so callers can compare getStatus against them.
         */
        public static final int SUCCESS = 0x11223312;

        public static final int NET_ERROR = 0x11223313;

        public static final int PARSE_ERROR = 0x11223314;

        public static final int ALREADY_OBTAINED = 0x11223315;

        public static final int OBTAIN_FAILED = 0x11223316;

        public static final int INVALID_PARAMS = 0x11223317;

        /**
         * Server-reported state from an upload reply, kept apart from status, which holds one of
         * the outcome constants above.
         */
        private int state = 0;

        private boolean toast;

        /**
         * Total score, read from score in a query reply and from allScore in an upload reply.
         */
        private int allScore;

        private int taskScore;

        private MileageInfo info;

        private String message = "";

        /**
         * Holds one of the outcome constants; the setter's parameter is named state but writes
         * this field.
         */
        private int status;

        private String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public MileageInfo getInfo() {
            return info;
        }

        public void setInfo(MileageInfo info) {
            this.info = info;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getTaskScore() {
            return taskScore;
        }

        public void setTaskScore(int taskScore) {
            this.taskScore = taskScore;
        }

        public int getAllScore() {
            return allScore;
        }

        public void setAllScore(int allScore) {
            this.allScore = allScore;
        }

        public boolean isToast() {
            return toast;
        }

        public void setToast(boolean toast) {
            this.toast = toast;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int state) {
            this.status = state;
        }

    }

    /** 查询里程和上传里程所用KEY */
    public static final String baseUrl = AppConstants.MILEAGE_APP_KEY;

    /**
     * MileageTracker counts a step only when its computed speed is strictly below this value, so a
     * speed of exactly 60 is dropped.
     */
    public static final int speedLimit = 60;// 上限速度，60米/半秒

    private Context context;

    private IntegralManager integralManager;

    /**
     * Context is kept so the response listeners can load localized error messages later.
     */
    private MileageManager() {
        context = GlobalUtil.getContext();
        integralManager = IntegralManager.getInstance();
        initialize();
    }

    /** 内部类的单例模式 */
    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, when the holder class is first initialized; JVM
         * class initialization makes this run once even with concurrent callers.
         */
        private static final MileageManager INSTANCE = new MileageManager();
    }

    public static MileageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取积分值和任务进度
     * 
     * @param resultCallback
     *            回调
     */
    public void queryIntegral(final ResultCallback resultCallback) {
        // Filled in by the response listener below and then passed to the callback; it is final so
        // the anonymous class can capture it.
        final IntegralResult result = new IntegralResult();
        HttpHandler http = HttpHandlerFactory.getInstance().createHandler();
        http.setRequest("https://integral.example/integralWeb/rest/services/getNewAccountIntegral?",
                HttpHandler.HttpRequestType.POST);
        http.setCacheType(HttpHandler.CacheType.NOCACHE);
        http.setGzipEnabled(false);
        // When not logged in, token and userId are passed as null instead of the session's values,
        // and the query is still sent.
        boolean isLogined = UserSessionManager.getInstance().isLoggedIn();
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        http.addParamDeprecated("token", isLogined ? userInfo.getUserToken() : null);
        http.addParamDeprecated("userId", isLogined ? userInfo.getUserId() : null);
        http.addParamDeprecated("useProduct", AppConstants.TRINITY_KEY);
        http.addParamDeprecated("useFlag", AppConstants.TYPE_1_ALT);
        http.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int httpCode, String str, byte[] buff) {
                if (buff != null && Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                    String json = new String(buff);
                    Log.d(LogTag.INTEGRAL, " -->> ,onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + json);
                }
                // 接口状态码正常，则进行数据解析
                if (httpCode == 200) {
                    try {
                        // A non-200 HTTP status skips parsing and reports NET_ERROR; on 200, the
                        // body's own code field picks the outcome.
                        JSONObject jsonDoc = new JSONObject(new String(buff));
                        // getInt throws JSONException when code is missing or not numeric, which
                        // lands in the catch and reports PARSE_ERROR.
                        switch (jsonDoc.getInt("code")) {
                            case 200: {
                                // If score is absent, allScore stays 0 and that 0 is written as
                                // the stored total; for example, a reply of {"code":200} sets the
                                // stored count to 0.
                                if (jsonDoc.has("score")) {
                                    result.setAllScore(jsonDoc.getInt("score"));
                                }
                                result.setStatus(IntegralResult.SUCCESS);
                                int allScore = result.getAllScore();
                                setMileageValue(allScore);
                                resultCallback.onResult(result); // 可以更新积分显示
                                break;
                            }
                            // 1001 reports INVALID_PARAMS, using the server's message when present
                            // and a fixed English text otherwise.
                            case 1001:
                                if (jsonDoc.has("message")) {
                                    result.setMessage(jsonDoc.getString("message"));
                                } else {
                                    result.setMessage("parameters are invalid");
                                }
                                result.setStatus(IntegralResult.INVALID_PARAMS);
                                resultCallback.onResult(result);
                                break;
                            // Any other code is reported as PARSE_ERROR, and optString falls back
                            // to "parse error" when message is absent.
                            default:
                                result.setMessage(jsonDoc.optString("message", "parse error"));
                                result.setStatus(IntegralResult.PARSE_ERROR);
                                resultCallback.onResult(result);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.setMessage("parse error");
                        result.setStatus(IntegralResult.PARSE_ERROR);
                        resultCallback.onResult(result);
                    }
                } else {
                    // The message comes from a string resource, so this path relies on the context
                    // captured in the constructor.
                    result.setMessage(context.getString(R.string.net_alert_open));
                    result.setStatus(IntegralResult.NET_ERROR);
                    resultCallback.onResult(result);
                }

            }
        });
        // 发送请求
        http.startGroupRequest();
    }

    /**
     * 上传里程至服务端
     * 
     * @param info
     *            需要上传的里程信息
     * @param resultCallback
     *            回调
     */
    public void uploadMileage(final MileageInfo info, final ResultCallback resultCallback) {
        final IntegralResult result = new IntegralResult();
        HttpHandler http = HttpHandlerFactory.getInstance().createHandler();
        http.setRequest("https://integral.example/integralWeb/rest/services/addNewAccountIntegral?",
                HttpHandler.HttpRequestType.POST);
        http.setCacheType(HttpHandler.CacheType.NOCACHE);
        http.setGzipEnabled(false);
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        http.addParamDeprecated("userId", userInfo.getUserId());
        http.addParamDeprecated("token", userInfo.getUserToken());
        http.addParamDeprecated("useProduct", AppConstants.TRINITY_KEY);
        // Numeric fields become strings by concatenation with an empty string; distance is in
        // metres, as set by MileageTracker.stopNavi.
        http.addParamDeprecated("distance", "" + info.getNaviDistance());
        http.addParamDeprecated("stime", "" + info.getStartTime());
        http.addParamDeprecated("etime", "" + info.getEndTime());
        http.addParamDeprecated("integral", "" + info.getCredits());
        // Sends the enum name text NAVIGATION_DISTANCE.
        http.addParamDeprecated("type", MileageType.NAVIGATION_DISTANCE.name());
        http.addParamDeprecated("useFlag", AppConstants.TYPE_1_ALT);
        if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
            Log.d(LogTag.INTEGRAL, " -->> ,info.toString()=" + info.toString());
        }
        http.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int httpCode, String str, byte[] buff) {
                if (buff != null && Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                    String json = new String(buff);
                    Log.d(LogTag.INTEGRAL, " -->> ,onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + json);
                }
                // 接口状态码正常，则进行数据解析
                if (httpCode == 200) {
                    try {
                        JSONObject json_doc = new JSONObject(new String(buff));
                        switch (json_doc.getInt("code")) {
                            // On success the uploaded info is put back into the result, and each
                            // optional reply field is copied only if present; allScore defaults to
                            // 0 and, as in queryIntegral, that value overwrites the stored total.
                            case 200:
                                result.setInfo(info);
                                if (json_doc.has("taskScore")) {
                                    result.setTaskScore(json_doc.getInt("taskScore"));
                                }
                                if (json_doc.has("toast")) {
                                    result.setToast(json_doc.getBoolean("toast"));
                                }
                                if (json_doc.has("tip")) {
                                    result.setTip(json_doc.getString("tip"));
                                }
                                if (json_doc.has("state")) {
                                    result.setState(json_doc.getInt("state"));
                                }
                                if (json_doc.has("allScore")) {
                                    result.setAllScore(json_doc.getInt("allScore"));
                                }
                                result.setStatus(IntegralResult.SUCCESS);
                                int allScore = result.getAllScore();
                                setMileageValue(allScore);
                                resultCallback.onResult(result); // 更新积分UI显示
                                break;
                            case 202:
                                // Code 202 splits on the reply's state: state 4 gives
                                // ALREADY_OBTAINED, while any other or missing state gives
                                // OBTAIN_FAILED. The break inside the if leaves the switch, so the
                                // callback is not called a second time.
                                if (json_doc.has("state") && json_doc.getInt("state") == 4) {
                                    result.setMessage(context.getString(R.string.integral_has_obtained));
                                    result.setStatus(IntegralResult.ALREADY_OBTAINED);
                                    resultCallback.onResult(result);
                                    break;
                                }
                                result.setMessage(context.getString(R.string.integral_obtain_failed));
                                result.setStatus(IntegralResult.OBTAIN_FAILED);
                                resultCallback.onResult(result);
                                break;
                            case 1001:
                                if (json_doc.has("message")) {
                                    result.setMessage(json_doc.getString("message"));
                                } else {
                                    result.setMessage("parameters are invalid");
                                }
                                result.setStatus(IntegralResult.INVALID_PARAMS);
                                resultCallback.onResult(result);
                                break;
                            // Unlike queryIntegral, unknown codes here report OBTAIN_FAILED rather
                            // than PARSE_ERROR.
                            default:
                                result.setMessage(context.getString(R.string.integral_obtain_failed));
                                result.setStatus(IntegralResult.OBTAIN_FAILED);
                                resultCallback.onResult(result);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.setMessage("parse error");
                        result.setStatus(IntegralResult.PARSE_ERROR);
                        resultCallback.onResult(result); // 可以更新积分显示
                    }
                } else {
                    result.setMessage(context.getString(R.string.net_alert_open));
                    result.setStatus(IntegralResult.NET_ERROR);
                    resultCallback.onResult(result); // 可以更新积分显示
                }

            }
        });
        // 发送请求
        http.startGroupRequest();
    }

    /**
     * 将里程和积分信息都清空
     */
    public void reset() {
        // The count is zeroed first, so it stays cleared even when removing unclaimed records
        // throws; that exception is only printed.
        MileageConfig.setTotalCount(0);
        try {
            integralManager.removeUnclaimed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前显示里程值
     */
    public void setMileageValue(int allScore) {
        // Both request methods call this on success with the server total, so the stored count is
        // overwritten, not added to.
        MileageConfig.setTotalCount(allScore);
    }

    /**
     * 获取当前里程值
     */
    public int getMileage(Context context) {
        // Returns the value last stored by setMileageValue or reset.
        return MileageConfig.getTotalCount();
    }

    /**
     * Runs once, from the constructor; MileageTracker.stopNavi sets the same flag to true after
     * saving a trip, so starting logged out discards that marker.
     */
    private void initialize() {
        // 未登录时清除新数据标记
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            MileageConfig.setHaveNewData(false);
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Invokes the current listener on the caller's thread and skips a null listener.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onUpdate();
        }
    }
}
