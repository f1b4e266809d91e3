/*
 * Page for verifying and submitting an account cancellation, on the login page base; getPageData
 * returns the inherited UserPageData as is.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer;

/**
 * Module： 账户中心
 * <br>Description：注销账号验证&提交页面
 */
@PageSetting(value = UserAccountDiscardVerifyViewer.class)
public class UserAccountDiscardVerifyPage extends AbsLoginPage {
    @Override
    public UserPageData getPageData() {
        return super.getPageData();
    }
}
