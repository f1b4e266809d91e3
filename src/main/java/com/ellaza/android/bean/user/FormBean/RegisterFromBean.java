/*
 * Carries the phone number, password and verification code for a new account along with the
 * product. It requires all three strings, and writes them as one JSON object.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 手机号注册的表单
 */
public class RegisterFromBean extends AbsFormBean {
    private String mobile;
    private String password;
    private String code;

    public RegisterFromBean(String mobile, String password, String code, String product) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
        this.product = product;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * All three strings must be non-empty. The password's length and content are not checked here.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(code);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            // The key order is fixed as mobile, password, code, product. Only the keys themselves
            // matter to a JSON reader.
            stringer.key("mobile");
            stringer.value(mobile);
            stringer.key("password");
            stringer.value(password);
            stringer.key("code");
            stringer.value(code);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
