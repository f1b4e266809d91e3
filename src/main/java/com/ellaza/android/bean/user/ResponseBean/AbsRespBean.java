/*
 * Base class for user-center responses that turns an HTTP status and raw body into code, msg and
 * status. parse maps HTTP 202 and 503 to local timeout and disconnect codes. It parses the JSON
 * body only for 200, 401 and 400 with a body, and toasts failures. When the body's own code is
 * 200, it hands the "data" object to parseRespData, or otherwise the whole root to parseWholeData.
 * Subclasses supply parseRespData and usually push the final status into their getData() event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsRespBean {
    /** 响应的状态码 */
    protected int code;

    /** 响应的状态 */
    protected EnumResponseCode status = EnumResponseCode.RESPONSE_ERROR;

    /** 响应的信息 */
    protected String msg;

    /**
     * These local codes sit beside the server's codes and are set by parse itself.
     * CONNECTION_TIMEOUT comes from HTTP 202, NET_DISCONNECT from HTTP 503, and UNDEFINE_CODE from
     * bodies or statuses that cannot be parsed.
     */
    public static final int UNDEFINE_CODE = 20000;
    public static final int CONNECTION_TIMEOUT = 20001;
    public static final int NET_DISCONNECT = 20002;

    public abstract String getUMengAnalysisName();

    public BaseEventInfo<EnumResponseCode> getData() {
        return null;
    }

    /**
     * Reporting is requested only after a response resolved to RESPONSE_OK. The default
     * RESPONSE_ERROR status means an unparsed bean never reports.
     */
    public boolean needUMengAnalysis() {
        return status != null && status == EnumResponseCode.RESPONSE_OK;
    }

    public void parse(int code, String msg, byte[] data) {
        if (data != null) {
            if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
                Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + code + ",httpMsg=" + msg + ",json="
                        + new String(data));
            }
        } else {
            if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
                Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + code + ",httpMsg=" + msg + ",json=");
            }
        }
        // Here HTTP 202 is treated as a timeout, not as success. code becomes 20001, and a toast
        // is shown immediately through showLong rather than postShowLong.
        if (code == HttpURLConnection.HTTP_ACCEPTED) {// 非用户数据错误代码
            this.code = CONNECTION_TIMEOUT;
            this.msg = "网络超时，请稍后再试";
            this.status = EnumResponseCode.valueOf(CONNECTION_TIMEOUT);
            ToastUtil.showLong(this.msg);
        } else if (code == HttpURLConnection.HTTP_UNAVAILABLE) {// 非用户数据错误代码
            this.code = NET_DISCONNECT;
            this.msg = GlobalUtil.getResources().getString(R.string.network_failed);
            this.status = EnumResponseCode.valueOf(NET_DISCONNECT);
            ToastUtil.showLong(this.msg);
        } else {
            // Only HTTP 200, 401 and 400 with a non-null body reach JSON parsing. For example, a
            // 500 response or a 200 response with a null body falls through to the final else
            // branch.
            if ((code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_BAD_REQUEST)
                    && data != null) {
                try {
                    String jsonStr = new String(data, "utf-8");
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject jsonRoot = new JSONObject(jsonStr);
                        // status follows the code inside the JSON body, not the HTTP status.
                        // optInt yields 0 when the "code" key is missing.
                        this.code = jsonRoot.optInt("code");
                        this.msg = jsonRoot.optString("message");
                        status = EnumResponseCode.valueOf(this.code);
                        // An error status always produces a toast. A blank message is replaced
                        // with a generic one, and the server code is appended to the text.
                        if (status == EnumResponseCode.RESPONSE_ERROR) {
                            if (TextUtils.isEmpty(this.msg)) {
                                this.msg = "操作失败";
                            }
                            ToastUtil.postShowLong(this.msg + "。错误码：" + this.code);
                        }
                        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                            Log.d(LogTag.USER_CENTER, " -->> , code = " + this.code + ", msg = " + this.msg + ", status = " + status);
                        }

                        // Payload parsing depends on the body code alone. For example, an HTTP 401
                        // whose body says code 200 still parses data, while an HTTP 200 whose body
                        // carries another code parses nothing.
                        if (HttpURLConnection.HTTP_OK == this.code) {
                            JSONObject jsonData = jsonRoot.optJSONObject("data");
                            if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                                Log.d(LogTag.USER_CENTER, " -->> , data = " + jsonData);
                            }

                            // A "data" object is preferred. If it is absent or not an object, the
                            // whole root goes to parseWholeData, which does nothing unless a
                            // subclass overrides it.
                            if (jsonData != null) {
                                parseRespData(jsonData);
                            } else {
                                parseWholeData(jsonRoot);
                            }
                        }
                    } else {
                        // An empty body decoded from a non-null byte array is reported the same
                        // way as an unknown HTTP status.
                        this.msg = "服务端返回了错误的信息";
                        status = EnumResponseCode.valueOf(UNDEFINE_CODE);
                        handleUnknowHttpCode(code, msg, data);
                    }
                } catch (JSONException e) {
                    // A malformed body, or a JSONException thrown by parseRespData, forces
                    // RESPONSE_ERROR. code and msg may already hold the values read before the
                    // failure.
                    status = EnumResponseCode.RESPONSE_ERROR;
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    status = EnumResponseCode.RESPONSE_ERROR;
                    e.printStackTrace();
                }
            } else {
                this.msg = "服务端返回了错误的信息";
                status = EnumResponseCode.valueOf(UNDEFINE_CODE);
                handleUnknowHttpCode(code, msg, data);
            }
        }
    }

    /**
     * Hook for responses whose payload is not wrapped in a "data" object. It is called only when
     * the body code is 200.
     */
    public void parseWholeData(JSONObject jsonRoot) {
    }

    /**
     * Called only when the body code is 200 and a "data" object exists. Any JSONException thrown
     * here is caught by parse and turns status into RESPONSE_ERROR.
     */
    protected abstract void parseRespData(JSONObject jsonObject) throws JSONException;

    private void handleUnknowHttpCode(int code, String msg, byte[] data) {
        // The toast shows the raw HTTP status passed to parse. The msg and data arguments are not
        // used.
        ToastUtil.postShowLong("网络错误，状态码为：" + code);
    }

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the status
     */
    public EnumResponseCode getStatus() {
        return status;
    }

    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    @SuppressWarnings("unused")
    private void filterNull(JSONObject object) {
        try {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof JSONObject) {
                    filterNull((JSONObject) value);
                }
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    for (int j = 0; j < array.length(); j++) {
                        filterNull(array.getJSONObject(j));
                    }
                }
                if (value == null || value.toString().equals("null")) {
                    object.put(key, "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
