/*
 * Carries a token and a platform type as plain strings. It requires both, and writes them with the
 * product as JSON.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 解除第三方账号绑定的表单
 */
public class ThirdUnbindFormBean extends AbsFormBean {
    private String token;
    private String type;

    public ThirdUnbindFormBean(String token, String type) {
        this.token = token;
        this.type = type;
    }

    /**
     * type is a free string here and is not checked against any list of platforms, so any
     * non-empty text passes.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(type);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("token");
            stringer.value(token);
            stringer.key("type");
            stringer.value(type);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
