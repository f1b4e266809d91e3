/*
 * Built empty and filled through setUid. It is valid once uid is non-empty, and it writes uid, an
 * optional token and the product as JSON.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 车机二维码登录的表单
 */
public class LoginByQRCodeFormBean extends AbsFormBean {
    private String uid;
    private String token;

    public LoginByQRCodeFormBean() {
    }

    /**
     * The no-argument constructor leaves uid null, so setUid must be called before isFormValid can
     * return true.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(uid);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("uid");
            stringer.value(uid);
            if (!TextUtils.isEmpty(token)) {
                stringer.key("token");
                stringer.value(token);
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
