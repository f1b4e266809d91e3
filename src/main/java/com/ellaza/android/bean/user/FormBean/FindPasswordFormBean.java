/*
 * Carries a phone number or email for password recovery together with the product. It checks the
 * account and its type, and writes a two-key JSON object whose first key depends on accountType.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 找回密码（发送验证码）的表单，accountType：0 手机号，1 邮箱
 */
public class FindPasswordFormBean extends AbsFormBean {
    private int accountType;
    private String account;

    /**
     * The product argument is stored in the inherited field, so it is what toJsonString later
     * writes under "product".
     */
    public FindPasswordFormBean(int accountType, String account, String product) {
        this.accountType = accountType;
        this.account = account;
        this.product = product;
    }

    public int getAccountType() {
        return accountType;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(account)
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
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
