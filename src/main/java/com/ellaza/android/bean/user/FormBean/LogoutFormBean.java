/*
 * Wraps one token, accepts it if it is non-empty, and writes it with the inherited product as
 * JSON.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 退出登录的表单
 */
public class LogoutFormBean extends AbsFormBean {
    private String token;

    public LogoutFormBean(String token) {
        this.token = token;
    }

    /**
     * The only rule is that the token is non-empty. Its format and expiry are not checked here.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("token");
            stringer.value(token);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
