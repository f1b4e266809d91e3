/*
 * Holds a captcha identifier, a type and the product. It requires both strings to be present, and
 * writes the three values as a flat JSON object.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 获取图形验证码的表单
 */
public class GetCaptchaFormBean extends AbsFormBean {
    private String identifier;
    private String type;

    public GetCaptchaFormBean(String identifier, String type, String product) {
        this.identifier = identifier;
        this.type = type;
        this.product = product;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    /**
     * Both strings must be non-empty; the content of type is not checked, so any non-empty text
     * passes.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(identifier)
                && !TextUtils.isEmpty(type);
    }

    /**
     * The fields are written in a fixed order: identifier, type, product. value(null) writes JSON
     * null, so a null product shows up as "product":null.
     */
    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("identifier");
            stringer.value(identifier);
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
