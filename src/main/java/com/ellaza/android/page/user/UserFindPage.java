/*
 * Defines the find-account page, shown with UserFindViewer, and its page data, which keeps one
 * account string in the page bundle. getPageData casts the inherited data to UserFindPageData, so
 * this page's data must be of that type.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserFindViewer;

@PageSetting(value = UserFindViewer.class)
public class UserFindPage extends AbsLoginPage {

    public static class UserFindPageData extends UserPageData {

        private static final String DATA_KEY_PARAM_ACCOUNT = "DATA_KEY_PARAM_ACCOUNT";

        /**
         * Returns "" rather than null when no account was stored.
         */
        public String getAccount() {
            String account = getBundle().getString(DATA_KEY_PARAM_ACCOUNT);
            return (account == null ? "" : account);
        }

        /**
         * Null is turned into "" before the write, and change() is called only once the bundle
         * holds the new value.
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
    public UserFindPageData getPageData() {
        return (UserFindPageData) super.getPageData();
    }
}
