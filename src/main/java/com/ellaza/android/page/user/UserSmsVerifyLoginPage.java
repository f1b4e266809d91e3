/*
 * Defines the SMS verification login page, shown with UserSmsVerifyLoginViewer and flag 2. Its
 * data keeps an account string in the bundle, and getPageData casts to that data type.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer;

@PageSetting(flag = 2, value = UserSmsVerifyLoginViewer.class)
public class UserSmsVerifyLoginPage extends AbsLoginPage {

    public static class UserSmsVerifyLoginPageData extends UserPageData {

        /**
         * This is the same key string that UserFindPageData uses.
         */
        private static final String DATA_KEY_PARAM_ACCOUNT = "DATA_KEY_PARAM_ACCOUNT";

        public String getAccount() {
            // Yields "" when nothing is stored.
            String account = getBundle().getString(DATA_KEY_PARAM_ACCOUNT);
            return (account == null ? "" : account);
        }

        /**
         * Null becomes "" before the write, and change() runs only after the bundle is updated.
         */
        public void setAccount(String account) {
            if (account == null) {
                account = "";
            }
            getBundle().putString(DATA_KEY_PARAM_ACCOUNT, account);
            change();
        }
    }

    @Override
    public UserSmsVerifyLoginPageData getPageData() {
        return (UserSmsVerifyLoginPageData) super.getPageData();
    }
}
