/*
 * Wraps one phone number, accepts it if it is non-empty, and writes it with the inherited product
 * as a two-key JSON object.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 检查手机号是否已注册的表单
 */
public class CheckMobileFormBean extends AbsFormBean {
    private String mobile;

    public CheckMobileFormBean(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * TextUtils.isEmpty is true for null and "", so a blank string such as " " still passes.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(mobile);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("mobile");
            stringer.value(mobile);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
