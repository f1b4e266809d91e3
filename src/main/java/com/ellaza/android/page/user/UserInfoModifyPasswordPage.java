/*
 * Defines the page for changing the password, shown with UserInfoModifyPasswordViewer; its
 * getPageData only delegates and returns the inherited UserPageData without a cast.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer;

@PageSetting(value = UserInfoModifyPasswordViewer.class)
public class UserInfoModifyPasswordPage extends AbsLoginPage {

    @Override
    public UserPageData getPageData() {
        return super.getPageData();
    }

}
