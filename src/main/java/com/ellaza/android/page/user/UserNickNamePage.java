/*
 * Defines the nickname editing page, shown with UserNickNameViewer; its data stores the nickname
 * in the page bundle. getPageData casts to UserNickNamePageData, so the page's data must be of
 * that type.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserNickNameViewer;

/**
 * Description: 用户昵称修改页面
 */
@PageSetting(value = UserNickNameViewer.class)
public class UserNickNamePage extends AbsLoginPage {

    /**
     * 用户昵称修改页面数据
     */
    public static class UserNickNamePageData extends UserPageData {
        /**
         * This is the same key string that UserInfoPageData uses.
         */
        private static final String nickname = "user_nickname";

        public String getNickname() {
            // Returns null when no nickname has been stored.
            return getBundle().getString(nickname);
        }

        public void setNickname(String nickname) {
            getBundle().putString(UserNickNamePageData.nickname, nickname);
        }
    }

    @Override
    public UserNickNamePageData getPageData() {
        return (UserNickNamePageData) super.getPageData();
    }
}
