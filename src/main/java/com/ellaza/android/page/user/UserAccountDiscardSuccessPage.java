/*
 * Page shown after an account has been cancelled, on the login page base; getPageData passes the
 * inherited UserPageData straight through.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer;

/**
 * Module： 账户中心
 * <br>Description：账号注销成功页面
 */
@PageSetting(value = UserAccountDiscardSuccessViewer.class)
public class UserAccountDiscardSuccessPage extends AbsLoginPage {
    @Override
    public UserPageData getPageData() {
        return super.getPageData();
    }
}
