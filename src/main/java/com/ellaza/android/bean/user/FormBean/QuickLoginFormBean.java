/*
 * Carries a phone number, an SMS code, an integer type and the product. It requires the phone
 * number and the code, and writes all four values as a flat JSON object.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 手机短信验证码登录的表单
 */
public class QuickLoginFormBean extends AbsFormBean {
    private String mobile;
    private String code;
    private int type;

    public QuickLoginFormBean(String mobile, String code, String product, int type) {
        this.mobile = mobile;
        this.code = code;
        this.product = product;
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * type plays no part in validity, so any int, including 0, passes as long as mobile and code
     * are non-empty.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(code);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("mobile");
            stringer.value(mobile);
            stringer.key("code");
            stringer.value(code);
            // type is sent as a JSON number, written in the same way as in the password login
            // form.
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
