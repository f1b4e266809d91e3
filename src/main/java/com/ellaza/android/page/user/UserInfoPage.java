/*
 * Defines the user info page inside the main container, shown with UserInfoViewer, with page data
 * holding a nickname. Its onPageResult reacts only to request code 12. When the user is then no
 * longer logged in, it closes itself with RESULT_OK and the returned data. It then opens the login
 * page for a result with request code 10.
 */
package com.ellaza.android.page.user;

import android.app.Activity;

import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserInfoViewer;

/**
 * Description: 用户信息页面
 */
@PageSetting(value = UserInfoViewer.class)
public class UserInfoPage extends MainContainerPage {

    /**
     * 用户信息页面数据
     */
    public static class UserInfoPageData extends PageData {
        private static final String nickname = "user_nickname";

        public String getNickname() {
            return getBundle().getString(nickname);
        }

        public void setNickname(String nickname) {
            getBundle().putString(UserInfoPageData.nickname, nickname);
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, PageData data) {
        // Results for every other request code are ignored.
        if (requestCode == 12) {
            //未登录时重新跳转到登录页面
            if (UserSessionManager.getInstance().isLoggedIn()) {
                return;
            }
            setResult(Activity.RESULT_OK, data);
            skip();
            // Posting defers opening the login page to a later message on the handler, so it runs
            // after skip() has returned.
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PageManager.goForResult(new UserLoginPage(), 10);
                }
            });
            return;
        }
    }
}
