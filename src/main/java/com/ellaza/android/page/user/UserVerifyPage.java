/*
 * Defines the user verification page, shown with UserVerifyViewer and flag 2. Its data stores a
 * mode, an account and a password in the page bundle, each setter calling change() after its
 * write. isLoginVerify reads the mode back through getPageData and tests it against two fixed
 * values.
 */
package com.ellaza.android.page.user;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserVerifyViewer;

/**
 * 用户验证模块页面
 */
@PageSetting(flag = 2, value = UserVerifyViewer.class)
public class UserVerifyPage extends AbsLoginPage {

    public static class UserVerifyPageData extends UserPageData {
        private static final String account = "account";
        private static final String password = "password";
        private static final String mode = "mode";

        public int getMode() {
            // Passes an explicit default of 0 for when no mode was stored.
            return getBundle().getInt(UserVerifyPageData.mode, 0);
        }

        public void setMode(@NonNull int mode) {
            getBundle().putInt(UserVerifyPageData.mode, mode);
            change();
        }

        public String getAccount() {
            // Returns null when no account was stored; the same holds for getPassword.
            return getBundle().getString(UserVerifyPageData.account);
        }

        public void setAccount(@NonNull String account) {
            getBundle().putString(UserVerifyPageData.account, account);
            change();
        }

        public String getPassword() {
            return getBundle().getString(UserVerifyPageData.password);
        }

        public void setPassword(@NonNull String password) {
            getBundle().putString(UserVerifyPageData.password, password);
            change();
        }

    }

    /**
     * Returns true only for modes 111 and 112, while the default 0 and any other value give false.
     * For example, after setMode(112) it returns true.
     */
    public boolean isLoginVerify() {
        UserVerifyPageData pageData = getPageData();
        int mode = pageData.getMode();
        return mode == 111 || mode == 112;
    }

    @Override
    public UserVerifyPageData getPageData() {
        return (UserVerifyPageData) super.getPageData();
    }
}
