/*
 * Gathers the device and session values that are sent as request headers and turns them into a
 * header map. With fromDevice, the constructor fills app version, device type and device id from
 * the device, while the token is always read from the current session. The chained setters can
 * override any value before toHeaders is called.
 */
package com.ellaza.android.net;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.util.ViewUtils2;

import java.util.HashMap;

public class RequestHeaders {
    private String deviceType = "";
    private String appVersion;
    private String token;
    private String deviceId;

    public RequestHeaders(boolean fromDevice) {
        if (fromDevice) {
            this.appVersion = ViewUtils2.getAppVersion();
            // Picks CLIENT_TBOX when ViewUtils2 reports a TBOX device, otherwise CLIENT_ANDROID.
            this.deviceType = ViewUtils2.isTbox() ? AppConstants.CLIENT_TBOX : AppConstants.CLIENT_ANDROID;
            this.deviceId = ViewUtils2.getDeviceId(GlobalUtil.getContext());
        }
        this.token = UserSessionManager.getInstance().getUserInfo().getUserToken();
    }

    public RequestHeaders setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public RequestHeaders setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public RequestHeaders setToken(String token) {
        this.token = token;
        return this;
    }

    public RequestHeaders setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public HashMap<String, String> toHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Content-Type is always sent, and each other header is left out when its value is null or
        // empty. So fromDevice false with no token gives only this one entry.
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        if (!TextUtils.isEmpty(deviceType)) {
            headers.put("device-type", deviceType);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            headers.put("app-version", appVersion);
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("X-Auth-Token", token);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            headers.put("device-id", deviceId);
        }
        return headers;
    }
}
