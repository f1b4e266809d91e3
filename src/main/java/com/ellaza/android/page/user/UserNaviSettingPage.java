package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserNaviSettingViewer;

/**
 * Description: 导航应用设置页面
 */
@PageSetting(value = UserNaviSettingViewer.class)
public class UserNaviSettingPage extends MainContainerPage {
}
