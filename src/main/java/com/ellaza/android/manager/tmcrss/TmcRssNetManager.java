/*
 * Client for a traffic-push subscription service with add, delete, update and find endpoints.
 * Every request is a POST with no cache and no gzip through TokenMapTaskHandler, and the request
 * body goes in a parameter named "json". Each request first checks NetStatusManager and, when
 * offline, reports the network error text through the callback without sending anything. Responses
 * are read as a JSON object: add succeeds when an "id" field is present, while the others succeed
 * when stateCode is "0" (checked by isSuccess); otherwise the server's "msg" or a fixed text goes
 * to onError. updatePushable, updateTime and updatePois copy selected fields into a fresh bean and
 * all go through updateSubscription. fetchRssList builds beans by hand through parseBeanList and
 * parseBean.
 */
package com.ellaza.android.manager.tmcrss;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenMapTaskHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmcRssNetManager {
    /**
     * Loaded once in the constructor, so GlobalUtil.getContext() must be ready when Holder is
     * first touched.
     */
    private final String networkErrorMessage;
    private static final String BASE_URL = "https://traffic-push.example";
    private static final String ADD_URL = BASE_URL + "/push/add.json";
    private static final String DELETE_URL = BASE_URL + "/push/delete.json";
    private static final String UPDATE_URL = BASE_URL + "/push/update.json";
    private static final String FIND_URL = BASE_URL + "/push/find.json";
    /**
     * Used as the name of the request parameter that carries the JSON body, not as a response
     * format switch.
     */
    private static final String FORMAT = "json";

    private static final String MSG_KEY = "msg";
    private static final String STATE_CODE_KEY = "stateCode";
    private static final String LIST_KEY = "list";


    private static final String ID_KEY = "id";
    private static final String TIME_KEY = "time";
    private static final String PERIOD_KEY = "period";
    private static final String PUSHABLE_KEY = "pushable";
    private static final String POIS_KEY = "pois";
    private static final String START_KEY = "start";
    private static final String END_KEY = "end";
    private static final String NAME_KEY = "name";
    private static final String VISIABLE_LON_KEY = "visiableLon";
    private static final String VISIABLE_LAT_KEY = "visiableLat";
    private static final String NAVI_LAT_KEY = "naviLat";
    private static final String NAVI_LON_KEY = "naviLon";
    private static final String CUSTOM_DATA_KEY = "customData";
    private static final String TAG_TYPE_KEY = "tagType";
    /**
     * Compared case-insensitively with the response's stateCode in isSuccess.
     */
    private static final String SUCCESS_CODE = "0";

    /**
     * 见 {@link Holder}
     */
    private TmcRssNetManager() {
        // Runs on the first access to Holder.instance; this class has no getInstance, so callers
        // read Holder.instance directly.
        Context context = GlobalUtil.getContext();
        networkErrorMessage = context.getString(R.string.network_error);
    }

    /**
     * 提供本类的单例对象
     */
    public static class Holder {
        public static final TmcRssNetManager instance = new TmcRssNetManager();
    }


    /**
     * 添加订阅，成功时回调订阅 id
     */
    public void addSubscription(@NonNull TMCRssBean data, @NonNull
            final StringCallback callback) {
        // When offline, onError runs synchronously on the calling thread and no handler is
        // created.
        if (!NetStatusManager.getInstance().isConnected()) {
            callback.onError(networkErrorMessage);
            return;
        }
        TokenMapTaskHandler handler = new TokenMapTaskHandler(GlobalUtil.getContext());
        handler.setRequest(ADD_URL, HttpHandler.HttpRequestType.POST);
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setGzipEnabled(false);
        handler.addParamDeprecated(FORMAT, data.convertJsonNotNull());
        handler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                // The HTTP status and info are not consulted; the outcome is decided from the body
                // text alone.
                String result = new String(data);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Add signals success by an "id" field, not by stateCode. {"id":"42"} calls
                    // onSuccess("42"), {"msg":"x"} calls onError("x"), and {} gets the fixed
                    // failure text.
                    if (jsonObject.has(ID_KEY)) {
                        String id = jsonObject.getString(ID_KEY);
                        callback.onSuccess(id);
                    } else if (jsonObject.has(MSG_KEY)) {
                        String message = jsonObject.getString(MSG_KEY);
                        callback.onError(message);
                    } else {
                        callback.onError("添加失败");
                    }
                } catch (JSONException e) {
                    if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                        Log.w(LogTag.TMCRSS, "解析失败" + e.getMessage());
                    }
                    callback.onError("解析失败");
                }
            }
        });
        // The response listener must be set before this call, because this starts the request.
        handler.startGroupRequest();
    }

    /**
     * 根据返回值判断是否执行成功
     */
    private boolean isSuccess(JSONObject object) {
        // A missing stateCode, or any value other than "0", gives false. getString also turns a
        // numeric 0 into "0", so {"stateCode":0} counts as success too.
        if (object.has(STATE_CODE_KEY)) {
            try {
                String statusCode = object.getString(STATE_CODE_KEY);
                return SUCCESS_CODE.equalsIgnoreCase(statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds {"id":"..."} by hand. JSONObject.quote adds the surrounding quotes and escapes the
     * value, so the id a"b becomes {"id":"a\"b"}.
     */
    private String buildIdJson(@NonNull String id) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"").append(ID_KEY).append("\"");
        stringBuilder.append(":");
        // 转义 id，避免破坏 json 结构
        stringBuilder.append(JSONObject.quote(id));
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * 根据 id 删除订阅
     */
    public void deleteSubscription(@NonNull final String id,
                                   @NonNull final StringCallback callback) {
        if (!NetStatusManager.getInstance().isConnected()) {
            callback.onError(networkErrorMessage);
            return;
        }
        TokenMapTaskHandler handler = new TokenMapTaskHandler(GlobalUtil.getContext());
        handler.setRequest(DELETE_URL, HttpHandler.HttpRequestType.POST);
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setGzipEnabled(false);
        handler.addParamDeprecated(FORMAT, buildIdJson(id));
        handler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                String result = new String(data);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Success reports back the id that was requested; nothing from the response
                    // body is passed on.
                    if (isSuccess(jsonObject)) {
                        /**
                         * 服务端成功
                         */
                        callback.onSuccess(id);
                    } else if (jsonObject.has(MSG_KEY)) {
                        String message = jsonObject.getString(MSG_KEY);
                        callback.onError(message);
                    } else {
                        callback.onError("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("解析失败");
                }
            }
        });
        handler.startGroupRequest();
    }

    /**
     * 向服务端提交订阅的更新
     */
    public void updateSubscription(@NonNull final TMCRssBean bean,
                                   @NonNull final Callback<TMCRssBean, String> callback) {
        if (!NetStatusManager.getInstance().isConnected()) {
            callback.onError(networkErrorMessage);
            return;
        }
        TokenMapTaskHandler handler = new TokenMapTaskHandler(GlobalUtil.getContext());
        handler.setRequest(UPDATE_URL, HttpHandler.HttpRequestType.POST);
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setGzipEnabled(false);
        handler.addParamDeprecated(FORMAT, bean.convertJsonNotNull());
        handler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                String result = new String(data);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "更新订阅信息 >>> " + result);
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (isSuccess(jsonObject)) {
                        // The callback receives the bean that was sent, not a copy from the
                        // server, so after updatePushable, updateTime or updatePois it carries
                        // only the fields those methods set.
                        callback.onSuccess(bean);
                        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                            Log.i(LogTag.TMCRSS, "update netmgr bean>" + bean.toString());
                        }
                    } else if (jsonObject.has(MSG_KEY)) {
                        String message = jsonObject.getString(MSG_KEY);
                        callback.onError(message);
                    } else {
                        callback.onError("更新失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("解析失败");
                }
            }
        });
        handler.startGroupRequest();
    }

    /**
     * 更新是否推送的属性
     */
    public void updatePushable(@NonNull TMCRssBean bean,
                               final Callback<TMCRssBean, String> callback) {
        // Only the id and pushable are copied. Other fields keep whatever TMCRssBean's constructor
        // gives them.
        TMCRssBean sentBean = new TMCRssBean();
        sentBean.setId(bean.getId());
        sentBean.setPushable(bean.getPushable());
        updateSubscription(sentBean, callback);
    }

    /**
     * 更新时间相关的属性
     */
    public void updateTime(@NonNull TMCRssBean bean,
                           final Callback<TMCRssBean, String> callback) {
        TMCRssBean sentBean = new TMCRssBean();
        sentBean.setId(bean.getId());
        sentBean.setTime(bean.getTime());
        // pushable is set to null explicitly, so the sent bean has no pushable value whatever the
        // constructor assigns; updatePois does the same.
        sentBean.setPushable(null);
        updateSubscription(sentBean, callback);
    }

    /**
     * 提交起始点名称和地址的更新
     */
    public void updatePois(@NonNull TMCRssBean bean,
                           final Callback<TMCRssBean, String> callback) {
        TMCRssBean sentBean = new TMCRssBean();
        sentBean.setId(bean.getId());
        sentBean.setStart(bean.getStart());
        sentBean.setEnd(bean.getEnd());
        sentBean.setPushable(null);
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "update updatePois bean>" + bean.toString());
        }
        updateSubscription(sentBean, callback);
    }

    /**
     * 从服务端获取订阅列表
     */
    public void fetchRssList(@NonNull final Callback<List<TMCRssBean>, String> callback) {
        if (!NetStatusManager.getInstance().isConnected()) {
            callback.onError(networkErrorMessage);
            return;
        }
        TokenMapTaskHandler handler = new TokenMapTaskHandler(GlobalUtil.getContext());
        // Unlike the other requests, no "json" parameter is added, so the request carries only
        // what the handler itself sends.
        handler.setRequest(FIND_URL, HttpHandler.HttpRequestType.POST);
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setGzipEnabled(false);
        handler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                String result = new String(data);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "fetchRssList>>>" + result);
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (isSuccess(jsonObject)) {
                        /**
                         * 服务端成功
                         */
                        JSONArray jsonArray = jsonObject.getJSONArray(LIST_KEY);
                        List<TMCRssBean> list = parseBeanList(jsonArray);
                        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG) && list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                TMCRssBean bean = list.get(i);
                                Log.i(LogTag.TMCRSS, "从网络获取的数据 bean >>>" + bean.toString());
                            }
                        }
                        callback.onSuccess(list);
                    } else if (jsonObject.has(MSG_KEY)) {
                        String message = jsonObject.getString(MSG_KEY);
                        callback.onError(message);
                    } else {
                        callback.onError("获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("解析失败");
                }
            }
        });
        handler.startGroupRequest();
    }

    /**
     * @param jsonObject 解析单态 bean
     */
    @Nullable
    protected TMCRssBean parseBean(@NonNull JSONObject jsonObject) {
        // Always returns a new bean, never null. A missing id or pushable becomes an empty string
        // through optString, not null.
        TMCRssBean rssBean = new TMCRssBean();
        rssBean.setId(jsonObject.optString(ID_KEY));
        rssBean.setPushable(jsonObject.optString(PUSHABLE_KEY));
        JSONObject pois = jsonObject.optJSONObject(POIS_KEY);
        // A missing "pois" is replaced by an empty object, so start and end lookups return null
        // and both points stay unset.
        if (pois == null) {
            pois = new JSONObject();
        }

        JSONObject start_object = pois.optJSONObject(START_KEY);
        if (start_object != null) {
            PoiBean startBean = new PoiBean();
            startBean.name = start_object.optString(NAME_KEY);
            startBean.visiableLat = start_object.optString(VISIABLE_LAT_KEY);
            startBean.visiableLon = start_object.optString(VISIABLE_LON_KEY);
            startBean.naviLat = start_object.optString(NAVI_LAT_KEY);
            startBean.naviLon = start_object.optString(NAVI_LON_KEY);

            // 去除 customData 中的转义字符后再解析
            String customData = start_object.optString(CUSTOM_DATA_KEY).replace("\\", "");
            try {
                JSONObject customDataJsonObject = new JSONObject(customData);
                startBean.setTagType(customDataJsonObject.optString(TAG_TYPE_KEY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rssBean.setStart(startBean);
        }

        JSONObject end_object = pois.optJSONObject(END_KEY);
        if (end_object != null) {
            PoiBean endBean = new PoiBean();
            endBean.name = end_object.optString(NAME_KEY);
            endBean.visiableLat = end_object.optString(VISIABLE_LAT_KEY);
            endBean.visiableLon = end_object.optString(VISIABLE_LON_KEY);
            endBean.naviLat = end_object.optString(NAVI_LAT_KEY);
            endBean.naviLon = end_object.optString(NAVI_LON_KEY);

            String customData = end_object.optString(CUSTOM_DATA_KEY).replace("\\", "");
            try {
                JSONObject customDataJsonObject = new JSONObject(customData);
                endBean.setTagType(customDataJsonObject.optString(TAG_TYPE_KEY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rssBean.setEnd(endBean);
        }
        // The null fallback makes an absent key give null. A HourMinutePeriodBean is created when
        // either value is non-empty, so a time without a period yields a bean with only hourMinute
        // set.
        String timeString = jsonObject.optString(TIME_KEY, null);
        String periodString = jsonObject.optString(PERIOD_KEY, null);
        HourMinutePeriodBean hourPeriodBean = null;
        if (!TextUtils.isEmpty(timeString)) {
            hourPeriodBean = new HourMinutePeriodBean();
            hourPeriodBean.setHourMinute(timeString);
        }
        if (!TextUtils.isEmpty(periodString)) {
            if (hourPeriodBean == null) {
                hourPeriodBean = new HourMinutePeriodBean();
            }
            hourPeriodBean.setPeriod(periodString);
        }
        if (hourPeriodBean != null) {
            rssBean.setTime(hourPeriodBean);
        }
        return rssBean;
    }

    /**
     * 解析订阅列表，为空或解析失败时返回 null
     */
    @Nullable
    protected List<TMCRssBean> parseBeanList(JSONArray jsonArray) {
        // An empty server list comes back as null, not as an empty list, which is why
        // Callback.onSuccess is @Nullable.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<TMCRssBean> beanSources = new ArrayList<>();
        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws when an element is not an object, and one such element
                // discards the whole list, which then returns null.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    beanSources.add(parseBean(jsonObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return beanSources;
    }

    /**
     * Used by add and delete, where success carries the subscription id.
     */
    public interface StringCallback {
        void onSuccess(String data);

        void onError(String msg);
    }

    /**
     * S is the success payload and F the failure payload; every failure path in this class passes
     * a String message.
     */
    public interface Callback<S, F> {
        void onSuccess(@Nullable S data);

        void onError(F msg);
    }

}
