/*
 * Carries an account, a verification code and a new password for a reset. It requires all three,
 * and writes them with the inherited product as JSON.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 重置密码的表单
 */
public class ResetPasswordFormBean extends AbsFormBean {
    private String account;
    private String authCode;
    private String password;

    /**
     * product is not set here, so the JSON carries whatever value the inherited field already
     * holds.
     */
    public ResetPasswordFormBean(String account, String authCode, String password) {
        this.account = account;
        this.authCode = authCode;
        this.password = password;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(authCode)
                && !TextUtils.isEmpty(password);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("account");
            stringer.value(account);
            // authCode goes out under the key "code" and not under its field name.
            stringer.key("code");
            stringer.value(authCode);
            stringer.key("password");
            stringer.value(password);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
