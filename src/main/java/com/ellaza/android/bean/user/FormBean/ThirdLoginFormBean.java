/*
 * Carries the identifiers and tokens from a third-party sign-in, plus the platform as an enum. It
 * requires the IDs, the access token and the platform, and writes JSON in which refreshToken is
 * optional and the platform appears by its desc string.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 第三方账号（微信）登录的表单
 */
public class ThirdLoginFormBean extends AbsFormBean {

    /**
     * 第三方平台，desc 为请求中的平台名
     */
    public enum EnumPlatformType {
        /**
         * The only platform constant so far. Its desc "weixin" is the text written under "type".
         */
        THIRD_WEIXIN("weixin");

        /**
         * Set once in the constructor, this value is what the request sends in place of the enum
         * name.
         */
        private final String desc;

        private EnumPlatformType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private String openId;
    private String unionid;
    private String accessToken;
    private String refreshToken;
    /**
     * Stored as the enum, and turned into text only when toJsonString runs.
     */
    private EnumPlatformType type;

    public ThirdLoginFormBean(String openId, String unionid, String accessToken, String refreshToken,
            EnumPlatformType type) {
        this.openId = openId;
        this.unionid = unionid;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.type = type;
    }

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

    public EnumPlatformType getType() {
        return type;
    }

    /**
     * refreshToken is not required, so a form with openId, unionid, accessToken and THIRD_WEIXIN
     * passes with a null refresh token. type must be non-null because toJsonString reads its desc.
     */
    @Override
    public boolean isFormValid() {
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
            stringer.key("openId");
            stringer.value(openId);
            stringer.key("unionid");
            stringer.value(unionid);
            stringer.key("accessToken");
            stringer.value(accessToken);
            // An empty or null refreshToken leaves the key out of the JSON.
            if (!TextUtils.isEmpty(refreshToken)) {
                stringer.key("refreshToken");
                stringer.value(refreshToken);
            }
            stringer.key("type");
            // The platform is written by its desc and not by the enum name: THIRD_WEIXIN gives
            // "type":"weixin".
            stringer.value(type.getDesc());
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
