/*
 * Account-cancellation risk warning page built on the login page base, whose getPageData simply
 * returns the inherited UserPageData unchanged.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer;

/**
 * Module： 账户中心
 * <br>Description：注销账号风险提示页面
 */
@PageSetting(value = UserAccountDiscardRiskViewer.class)
public class UserAccountDiscardRiskPage extends AbsLoginPage {
    @Override
    public UserPageData getPageData() {
        return super.getPageData();
    }
}
