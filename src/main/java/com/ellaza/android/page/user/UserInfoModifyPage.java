/*
 * Defines the page for changing user info, shown with UserInfoModifyViewer, whose data carries a
 * mode and the currently bound account in the page bundle. When a page it opened with request code
 * 10 returns RESULT_OK, it hands that result and data to its own caller and closes itself. The
 * result of the child page therefore reaches the page before this one in a single step.
 */
package com.ellaza.android.page.user;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.viewer.user.UserInfoModifyViewer;

@PageSetting(value = UserInfoModifyViewer.class)
public class UserInfoModifyPage extends AbsLoginPage {

    @Override
    public UserInfoModifyPageData getPageData() {
        return (UserInfoModifyPageData) super.getPageData();
    }

    /**
     * 绑定页（请求码 10）绑定成功带结果返回：结果交给上一页，本页（验证当前账号）随之结束
     */
    @Override
    public void onPageResult(int requestCode, int resultCode, PageData data) {
        // Any other request code or result code leaves this page open and drops the data.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            skip();
        }
    }

    public static class UserInfoModifyPageData extends UserPageData {
        private static final String mode = "user_info_modify_mode";
        private static final String currentBindAccount = "user_info_modify_current_bind_account";

        /**
         * Returns null when no account has been stored.
         */
        public String getCurrentBindAccount() {
            return getBundle().getString(currentBindAccount);
        }

        /**
         * The parameter shadows the key constant of the same name, so the key is written as
         * UserInfoModifyPageData.currentBindAccount.
         */
        public void setCurrentBindAccount(String currentBindAccount) {
            getBundle().putString(UserInfoModifyPageData.currentBindAccount, currentBindAccount);
            change();
        }

        /**
         * Bundle.getInt yields 0 for a missing key, so 0 is the effective mode until setMode is
         * called.
         */
        public int getMode() {
            return getBundle().getInt(mode);
        }

        public void setMode(@NonNull int mode) {
            getBundle().putInt(UserInfoModifyPageData.mode, mode);
            change();
        }

    }
}
