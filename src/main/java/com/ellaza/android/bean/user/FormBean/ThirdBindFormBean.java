/*
 * Builds the request body for binding a third-party account to the signed-in user. The constructor
 * copies the platform identifiers, tokens and platform type from a ThirdLoginFormBean, and the
 * session token is read from UserSessionManager as the object is built. isFormValid checks the
 * required fields, and toJsonString writes them as one JSON object together with the inherited
 * product value. Call isFormValid before serializing, because toJsonString relies on type being
 * set.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.manager.user.UserSessionManager;

import org.json.JSONException;
import org.json.JSONStringer;

public class ThirdBindFormBean extends AbsFormBean {
    private String token;
    private String openId;
    private String unionid;
    private String accessToken;
    private String refreshToken;
    private ThirdLoginFormBean.EnumPlatformType type;

    public String getOpenId() {
        return openId;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public ThirdLoginFormBean.EnumPlatformType getType() {
        return type;
    }

    {
        // The instance initializer runs before the constructor body, so the session token is
        // captured once at construction. A session change after that is not picked up by this
        // form.
        token = UserSessionManager.getInstance().getUserInfo().getUserToken();
    }

    public ThirdBindFormBean(ThirdLoginFormBean bean) {
        openId = bean.getOpenId();
        unionid = bean.getUnionid();
        accessToken = bean.getAccessToken();
        refreshToken = bean.getRefreshToken();
        type = bean.getType();
    }

    @Override
    public boolean isFormValid() {
        // refreshToken is optional and is left out of this check, and so is the session token. The
        // three identifiers must be non-empty and the platform type must be present.
        return !TextUtils.isEmpty(openId)
                && !TextUtils.isEmpty(unionid)
                && !TextUtils.isEmpty(accessToken)
                && type != null;
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("token");
            stringer.value(token);
            stringer.key("openId");
            stringer.value(openId);
            stringer.key("unionid");
            stringer.value(unionid);
            stringer.key("accessToken");
            stringer.value(accessToken);
            stringer.key("type");
            // type is dereferenced here, so a null type raises NullPointerException. That
            // exception is not caught by the JSONException handler below, which is why isFormValid
            // should pass first.
            stringer.value(type.getDesc());
            // The refreshToken key is written only when the value is non-empty, so a null or ""
            // refresh token leaves the key out of the JSON entirely.
            if (!TextUtils.isEmpty(refreshToken)) {
                stringer.key("refreshToken");
                stringer.value(refreshToken);
            }
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
