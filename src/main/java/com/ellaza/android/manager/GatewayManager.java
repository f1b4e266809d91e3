/*
 * Batches several typed requests into one JSON object, posts it to the navigation gateway and
 * routes each item of the reply back to the request that asked for it. Each GATEWAY_TYPE supplies
 * its upload key and builds its value at send time from app settings, the login session and the
 * violation car list. In sendRequests, putRequestItem fills the body, the HTTP handler sends it,
 * and the response listener either reports a transport failure to every request or matches reply
 * items to requests by the key findResponseKey picks.
 */
package com.ellaza.android.manager;

import com.ellaza.android.AppConstants;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.violation.ViolationConfig;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.manager.ViolationKeyProvider;
import com.ellaza.violation.manager.ViolationManager;

import java.net.HttpURLConnection;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关管理
 *
 */
public class GatewayManager {
    /**
     * Message given to callbacks for each matched reply item; on transport failure they get the
     * HTTP message instead, which lets a callback tell the two cases apart.
     */
    public static final String RESULT_OK = "result_ok";

    public static GatewayManager getInstance() {
        return GatewayHolder.INSTANCE;
    }

    private static UserManager userManager = UserManager.getInstance();
    /**
     * Source of the car list that CAR_INFO.getValue uploads.
     */
    private static ViolationManager violationManager = ViolationManager.getInstance();

    /**
     * 发起请求
     *
     * @param requests
     *            请求实体
     *
     */
    public void sendRequests(final GatewayRequest... requests) {
        // A null or empty array sends nothing and fires no callback.
        if (requests == null || requests.length == 0) {
            return;
        }
        JSONObject obj = new JSONObject();
        // Each type writes under its own key, so passing the same type twice sends it once, with
        // the later value replacing the earlier.
        for (GatewayRequest request : requests) {
            putRequestItem(obj, request);
        }

        String json = obj.toString();
        if (Log.isLoggable(LogTag.GATEWAY, Log.VERBOSE)) {
            Log.d(LogTag.GATEWAY, " -->> json = " + json);
        }

        if (Log.isLoggable(LogTag.GATEWAY, Log.VERBOSE)) {
            Log.d(LogTag.GATEWAY, " -->> json = " + json + "guid = "
                    + GUIDController.getRandomGUID(GlobalUtil.getContext())
                    + ",appId = " + ViolationConfig.AppInfo.APP_ID);
        }
        HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();

        // The whole batch travels as one "json" parameter of a POST.
        handler.addParam("json", json);
        handler.setRequest(
                "https://w.nav-service.example/navigtw/gateway/index",
                HttpHandler.HttpRequestType.POST);

        handler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int httpResCode, String message, byte[] resBody) {
                // 处理网络失败情况
                if (httpResCode != HttpURLConnection.HTTP_OK || resBody == null
                        || resBody.length == 0) {
                    if (Log.isLoggable(LogTag.GATEWAY, Log.VERBOSE)) {
                        Log.d(LogTag.GATEWAY, " -->> "
                                + (httpResCode != HttpURLConnection.HTTP_OK)
                                + (resBody == null)
                                + (resBody == null || resBody.length == 0));
                    }

                    // 网络失败也要回调
                    for (GatewayRequest iRequest : requests) {
                        // A non-200 code, null body or empty body reaches every request with the
                        // raw code, message and body, so each caller learns of the failure.
                        iRequest.callback.onResponse2(httpResCode, message,
                                resBody);
                    }
                    return;
                }
                // Decoded with the platform default charset, since none is given.
                String result = new String(resBody);
                // 处理网关返回结果
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> resultStr = " + result);
                }

                try {
                    // The reply is an array of objects; each goes to the first request whose type
                    // key matches its key, and items with no match are dropped. A request with no
                    // matching item gets no callback on this path.
                    JSONArray jsonArray = new JSONArray(result);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String subKey = findResponseKey(jsonObject);
                        for (GatewayRequest iRequest : requests) {
                            if (subKey
                                    .equals(iRequest.getType().getKey())) {
                                // The value under the matched key is read as the result code:
                                // {"pushInfo":1000} gives code 1000, with the whole item as the
                                // body bytes.
                                int code = jsonObject
                                        .getInt(subKey);
                                iRequest.callback.onResponse2(
                                        code,
                                        RESULT_OK,
                                        jsonObject.toString().getBytes());
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or an item whose value is not an int stops the loop; items
                    // already dispatched keep their callbacks, the rest get none.
                    e.printStackTrace();
                }
            }
        });
        handler.startGroupRequest();
    }

    /**
     * Picks the key naming a reply item: the only key when there is one, otherwise the first key
     * ending in "Info", falling back to the first key. For {"msg":"x","carInfo":1001} it returns
     * "carInfo".
     */
    private String findResponseKey(JSONObject json) throws JSONException {
        JSONArray names = json.names();
        if (names.length() != 1) {
            // 如果不是只有一个key
            // 以Info格式结尾的key就是sub key
            for (int k = 0; k < names.length(); k++) {
                String string = "" + names.get(k);
                if (string.endsWith("Info")) {
                    return string;
                }
            }
        } else {
            // 第一个就是sub key
            return "" + names.get(0);
        }

        return "" + names.get(0);

    }

    /**
     * A JSONException is printed and the request left out of the body. When getValue returns null,
     * JSONObject.put removes the key, so that type is not sent either.
     */
    private void putRequestItem(JSONObject obj, GatewayRequest request) {
        try {
            obj.put(request.getType().getKey(), request.getType().getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 网关类型实体 */
    public static class GatewayRequest {
        /**
         * Default so dispatch in sendRequests can call callback without a null check; a null
         * callback passed to the constructor leaves this in place.
         */
        private ResponseCallback noOpCallback = new ResponseCallback() {
            // 空实现
            @Override
            public void onResponse2(int code, String message, byte[] body) {
            }
        };
        private ResponseCallback callback = noOpCallback;
        private GATEWAY_TYPE type;

        public GatewayRequest(GATEWAY_TYPE type, ResponseCallback callback) {
            this.type = type;
            if (callback != null) {
                this.callback = callback;
            }
        }

        public GATEWAY_TYPE getType() {
            return type;
        }

        public ResponseCallback getCallback() {
            return callback;
        }
    }

    public static class GatewayHolder {
        public static GatewayManager INSTANCE = new GatewayManager();
    }

    /** 网关请求类型 */
    public enum GATEWAY_TYPE {
        /**
         * Built on every send, so the channel id and token are read from AppSettings at that
         * moment; the push switch is always sent as "0".
         */
        PUSH_INFO("pushInfo") {
            @Override
            public JSONObject getValue() {
                JSONObject pushInfo = new JSONObject();
                try {
                    pushInfo.put("pushSwitch", "0");
                    pushInfo.put("baiduId", AppSettings.channelId.get());
                    pushInfo.put("ixinToken", AppSettings.tokenKey.get());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return pushInfo;
            }
        },
        /**
         * User fields are added only while a session is logged in; the car list and key are added
         * in both cases. Any JSONException makes this return null, which drops the carInfo entry
         * from the batch.
         */
        CAR_INFO("carInfo") {
            @Override
            public JSONObject getValue() {
                try {
                    JSONObject carInfo = new JSONObject();
                    if (UserSessionManager.getInstance().isLoggedIn()) {
                        UserInfo userInfo = UserSessionManager.getInstance()
                                .getUserInfo();
                        JSONObject userInfoObj = new JSONObject();
                        userInfoObj.put("userToken", userInfo.getUserToken());
                        userInfoObj.put("userId", userInfo.getUserId());
                        userInfoObj.put("userFlag", AppConstants.TYPE_1_ALT);
                        carInfo.put("userInfo", userInfoObj);
                    }
                    carInfo.put("carPushSwitch", "0");
                    JSONArray carsJsonArray = new JSONArray();
                    // Every car in the violation manager's map becomes one array element, in the
                    // map's iteration order.
                    Collection<CarInfoBean> carInfoBeans = violationManager.getCarInfoMap()
                            .values();
                    for (CarInfoBean carInfoBean : carInfoBeans) {
                        JSONObject carJson = buildCarInfo(carInfoBean);
                        carsJsonArray.put(carJson);
                    }
                    String key = ViolationKeyProvider.getInstance().getKey(
                            GlobalUtil.getContext());
                    carInfo.put("key", key);
                    carInfo.put("carList", carsJsonArray);
                    return carInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Copies four fields of the bean under the gateway's own field names.
            private JSONObject buildCarInfo(CarInfoBean carInfoBean)
                    throws JSONException {
                JSONObject carJson;
                carJson = new JSONObject();
                carJson.put("hphm", carInfoBean.getCarLicenceNum());
                carJson.put("classno", carInfoBean.getClassno());
                carJson.put("engineno", carInfoBean.getEngineno());
                carJson.put("change", carInfoBean.getChange());
                return carJson;
            }
        };

        GATEWAY_TYPE(String key) {
            this.key = key;
        }

        /** 上行参数名 */
        private String key;

        /**
         * Called by putRequestItem while the body is assembled; each constant returns a freshly
         * built object.
         */
        public abstract JSONObject getValue();

        /**
         * Serves both as the upload key and as the match key for reply items in sendRequests.
         */
        public String getKey() {
            return key;
        }

    }

    /**
     * The HTTP constants equal HttpURLConnection's, so callers can compare the code handed to
     * onResponse2 on transport failure.
     */
    public static class ResultCode {
        /** 请求成功 */
        public static final int HTTP_OK = HttpURLConnection.HTTP_OK;
        /** 请求参数有误 */
        public static final int HTTP_BAD_REQUEST = HttpURLConnection.HTTP_BAD_REQUEST;
        /** 服务器错误 */
        public static final int HTTP_SERVER_ERROR = HttpURLConnection.HTTP_INTERNAL_ERROR;
        public static final int CODE_1000=1000;
        public static final int CODE_1001=1001;
        public static final int CODE_1002=1002;
        public static final int CODE_1003=1003;
    }
    
    /**
     * Called once per request on transport failure, or once per matched reply item; code is the
     * HTTP status or the item's value, and body is the raw response or the item's JSON bytes.
     */
    public static interface ResponseCallback {

        void onResponse2(int code, String message, byte[] body);
    }

}
