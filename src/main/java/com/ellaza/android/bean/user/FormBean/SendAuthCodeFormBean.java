/*
 * Carries a phone number or email plus an action string, and writes them with the product as JSON.
 * The key for the account is chosen by accountType.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 发送验证码的表单，accountType：0 手机号，1 邮箱
 */
public class SendAuthCodeFormBean extends AbsFormBean {
    private int accountType;
    private String account;
    private String action;

    public SendAuthCodeFormBean(int accountType, String account, String action) {
        this.accountType = accountType;
        this.account = account;
        this.action = action;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Both account and action must be non-empty, and accountType must be 0 or 1. The text of
     * action is passed through without any check.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(action)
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
            stringer.key("action");
            stringer.value(action);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
