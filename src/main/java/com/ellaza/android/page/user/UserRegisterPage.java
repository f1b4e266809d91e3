/*
 * Defines the registration page, shown with UserRegisterViewer and flag 2; its only member passes
 * the inherited UserPageData through unchanged.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserRegisterViewer;

/**
 * Description: 用户注册页面
 */
@PageSetting(flag = 2, value = UserRegisterViewer.class)
public class UserRegisterPage extends AbsLoginPage {

    @Override
    public UserPageData getPageData() {
        return super.getPageData();
    }
}
