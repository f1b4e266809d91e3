/*
 * Carries a login name, a password, an integer type and an optional captcha, along with the
 * product. It requires only the name and the password, and writes all values to JSON, adding the
 * captcha only when it is non-empty.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 账号密码登录的表单
 */
public class LoginFormBean extends AbsFormBean {
    private String loginName;
    private String password;
    private int type;
    private String captcha;

    public LoginFormBean(String loginName, String password, String product, int type, String captcha) {
        this.loginName = loginName;
        this.password = password;
        this.product = product;
        this.type = type;
        this.captcha = captcha;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * Neither type nor captcha is checked here, so type 0 with no captcha is valid.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(loginName)
                && !TextUtils.isEmpty(password);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("loginName");
            stringer.value(loginName);
            stringer.key("password");
            stringer.value(password);
            // type is written as a JSON number, for example "type":1, not as a string.
            stringer.key("type");
            stringer.value(type);
            // A null or "" captcha drops the key entirely instead of sending an empty value.
            if (!TextUtils.isEmpty(captcha)) {
                stringer.key("captcha");
                stringer.value(captcha);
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
