/*
 * Built empty and filled through setters. It is valid once a token is set, and it writes to JSON
 * only the profile fields that hold a value, always alongside the token and the product.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 修改用户信息（昵称、生日、性别）的表单，只提交设置过的项
 */
public class UpdateUserInfoFormBean extends AbsFormBean {
    private String token;
    private String nickname;
    private String birthday;
    /**
     * A boxed Integer, so null means "not set" and any int, 0 included, is sent once setGender is
     * called.
     */
    private Integer gender;

    public UpdateUserInfoFormBean() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Boxing the int means setGender(0) is sent as "gender":0, while never calling this leaves
     * gender out.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Validity depends only on the token. A form with no profile field set still passes, and then
     * sends just the token and the product.
     */
    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("token");
            stringer.value(token);
            // A nickname of "" is treated the same as never setting it, so an empty string cannot
            // be sent this way.
            if (!TextUtils.isEmpty(nickname)) {
                stringer.key("nickname");
                stringer.value(nickname);
            }
            if (!TextUtils.isEmpty(birthday)) {
                stringer.key("birthday");
                stringer.value(birthday);
            }
            if (gender != null) {
                stringer.key("gender");
                stringer.value(gender.intValue());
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
