/*
 * Carries a user ID with the old and new passwords. It requires all three, and writes them with
 * the inherited product as JSON.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 修改密码的表单
 */
public class UpdatePasswordFromBean extends AbsFormBean {
    private String userId;
    private String oldPassword;
    private String newPassword;

    /**
     * product is not set here, so the inherited field's current value is what gets sent.
     */
    public UpdatePasswordFromBean(String userId, String oldPassword, String newPassword) {
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    /**
     * The only rule is that each of the three is non-empty. Whether the new password differs from
     * the old one is not compared.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(oldPassword)
                && !TextUtils.isEmpty(newPassword);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("userId");
            stringer.value(userId);
            stringer.key("oldPassword");
            stringer.value(oldPassword);
            stringer.key("newPassword");
            stringer.value(newPassword);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }
}
