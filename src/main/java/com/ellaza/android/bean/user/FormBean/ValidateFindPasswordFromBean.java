/*
 * Carries a phone number or email with its verification code. It checks both along with the type,
 * and writes JSON keyed by accountType.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 用验证码找回密码的表单，accountType：0 手机号，1 邮箱
 */
public class ValidateFindPasswordFromBean extends AbsFormBean {
    private int accountType;
    private String account;
    private String authCode;

    public ValidateFindPasswordFromBean(int accountType, String account, String authCode) {
        this.accountType = accountType;
        this.account = account;
        this.authCode = authCode;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Needs account and authCode non-empty and accountType 0 or 1. For example, type 0 with
     * "13800000000" and code "1234" passes.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(authCode)
                && (accountType == 0 || accountType == 1);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            // 手机号或邮箱
            stringer.key(accountType == 0 ? "mobile" : "email");
            stringer.value(account);
            stringer.key("code");
            stringer.value(authCode);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
