/*
 * Defines the login page, shown with UserLoginViewer and flag 2. A RESULT_OK from a child opened
 * with request code 10 is handed back to this page's caller with the same data, and the page then
 * closes.
 */
package com.ellaza.android.page.user;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.viewer.user.UserLoginViewer;

/**
 * 用户登录页面
 */
@PageSetting(value = UserLoginViewer.class, flag = 2)
public class UserLoginPage extends AbsLoginPage {

    @Override
    public void onPageResult(int requestCode, int resultCode, PageData data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                skip();
            }
        }
    }

    /**
     * Returns the inherited UserPageData as is, without a cast.
     */
    @Override
    public UserPageData getPageData() {
        return super.getPageData();
    }

}
