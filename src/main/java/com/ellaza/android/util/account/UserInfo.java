/*
 * Holds an account, token, user id and login type in final fields set once by the constructor. It
 * also classifies an account string into a login type through AccountValidator. Copies are made
 * with Object.clone, whose shallow field copy is enough because the fields are immutable strings
 * and an int.
 */
package com.ellaza.android.util.account;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserInfo implements Cloneable {

    private final String userToken;
    private final String userId;

    private final String account;
    private final int loginType;

    /** 手机号登录 **/
    public static final int LOGIN_TYPE_MOBILE = 100;
    /** 邮箱登录 **/
    public static final int LOGIN_TYPE_EMAIL = 200;
    /** 默认登录类型 **/
    public static final int LOGIN_TYPE_DEFAULT = 300;
    /** 其他登录类型 **/
    public static final int LOGIN_TYPE_OTHER = 400;


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copyUserInfo, which makes the actual Object.clone call.
        return copyUserInfo();
    }

    public UserInfo(String account, String token, String userId, int loginType) {
        this.account = account;
        this.userToken = token;
        this.userId = userId;
        this.loginType = loginType;
    }

    public static int resolveLoginType(String account) {
        int loginType = LOGIN_TYPE_DEFAULT;
        // Phone is checked before email. Null, empty, or any string that is neither (such as
        // "abc") gives LOGIN_TYPE_DEFAULT, and LOGIN_TYPE_OTHER is never produced here.
        if(!TextUtils.isEmpty(account)) {
            if(AccountValidator.isPhoneNumber(account)) {
                loginType = LOGIN_TYPE_MOBILE;
            }else
                if(AccountValidator.isEmailAddress(account)) {
                    loginType = LOGIN_TYPE_EMAIL;
                }
        }
        return loginType;
    }

    public UserInfo copyUserInfo() {
        // The blank instance is only a fallback. Because the class implements Cloneable,
        // super.clone does not throw here, and its copy replaces the blank instance.
        UserInfo o = new UserInfo("", "", "", LOGIN_TYPE_DEFAULT);
        try {
            o = (UserInfo)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getAccount() {
        return account;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getEncodedUserToken() {
        String str = "";
        if(userToken != null) {
            try {
                // Form-style URL encoding in UTF-8, so "a b/c" becomes "a+b%2Fc". A null token
                // gives the empty string.
                str = URLEncoder.encode(userToken, "UTF-8");
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public String getUserId() {
        return userId;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserInfoBean [account=" + account + ", userToken=" + userToken + ", userId="
                + userId + ", loginType=" + loginType + "]";
    }
}
