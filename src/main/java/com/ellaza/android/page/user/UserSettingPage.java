/*
 * Defines the settings page in the main container, shown with UserSettingViewer, whose data holds
 * one setting keyword in the page bundle; getPageData casts the inherited data to that type.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserSettingViewer;

/**
 * Description: 个人中心设置页面
 */
@PageSetting(value = UserSettingViewer.class)
public class UserSettingPage extends MainContainerPage {

    public static class UserSettingPageData extends PageData {
        /**
         * This is an instance field, unlike the static key constants in the other page data
         * classes, but it holds the same string for every instance.
         */
        private final String settingKeyword = "setting_keyword";

        public String getSettingKeyword() {
            // Returns null if no keyword was stored.
            return getBundle().getString(settingKeyword);
        }

        public void setSettingKeyword(String keyword) {
            getBundle().putString(settingKeyword, keyword);
        }
    }

    @Override
    public UserSettingPageData getPageData() {
        return (UserSettingPageData) super.getPageData();
    }
}
