/*
 * Builds the bind request body for a phone number or an email with its code, and optionally the
 * retain values. The five-argument constructor leaves retainToken and retainSecret null, and
 * toJsonString then leaves them out.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 绑定手机号或邮箱的表单，accountType：0 手机号，1 邮箱
 */
public class BindAccountFormBean extends AbsFormBean {
    private int accountType;
    private String account;
    private String token;
    private String action;
    private String code;
    private String retainToken;
    private String retainSecret;

    public BindAccountFormBean(int accountType, String account, String token, String action, String code) {
        this.accountType = accountType;
        this.account = account;
        this.token = token;
        this.action = action;
        this.code = code;
    }

    public BindAccountFormBean(int accountType, String account, String token, String action, String code, String retainToken, String retainSecret) {
        this.accountType = accountType;
        this.account = account;
        this.token = token;
        this.action = action;
        this.code = code;
        this.retainToken = retainToken;
        this.retainSecret = retainSecret;
    }

    public int getAccountType() {
        return accountType;
    }

    @Override
    public boolean isFormValid() {
        // Needs account, token and code; the retain values and action are optional and not
        // checked.
        return !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(code)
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
            stringer.key("token");
            stringer.value(token);
            if (!TextUtils.isEmpty(action)) {
                stringer.key("action");
                stringer.value(action);
            }
            // Written every time, after the optional action and before the optional retain keys;
            // key order follows these calls.
            stringer.key("code");
            stringer.value(code);
            // Each retain key is added on its own, so a body may carry one without the other.
            if (!TextUtils.isEmpty(retainToken)) {
                stringer.key("retainToken");
                stringer.value(retainToken);
            }
            if (!TextUtils.isEmpty(retainSecret)) {
                stringer.key("retainSecret");
                stringer.value(retainSecret);
            }
            // product comes last in every body, taken from the field set by AbsFormBean.
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            // On failure, the partly built text from the stringer is still returned.
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
