/*
 * Holds the account to switch to, its verification code and a token, checks that all three are
 * present, and writes them with the inherited product field as one flat JSON object. The account
 * goes under "mobile" when accountType is 0 and under "email" when it is 1.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 验证要更换的手机号或邮箱的表单，accountType：0 手机号，1 邮箱
 */
public class CheckChangeBindAccountFormBean extends AbsFormBean {
    private int accountType;
    private String account;
    private String code;
    private String token;

    public CheckChangeBindAccountFormBean(int accountType, String account, String code, String token) {
        this.accountType = accountType;
        this.account = account;
        this.code = code;
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Needs account, code and token each non-null and non-empty, and accountType exactly 0 or 1. A
     * type of 2 fails even with every string filled in.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(token)
                && (accountType == 0 || accountType == 1);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            // Any accountType other than 0 writes the key "email", so only isFormValid keeps
            // values outside 0 and 1 out.
            stringer.object();
            // 手机号或邮箱
            stringer.key(accountType == 0 ? "mobile" : "email");
            stringer.value(account);
            stringer.key("code");
            stringer.value(code);
            stringer.key("token");
            stringer.value(token);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
