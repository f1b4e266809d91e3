package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserMapSettingViewer;

/**
 * Description: 地图应用设置页面
 */
@PageSetting(value = UserMapSettingViewer.class)
public class UserMapSettingPage extends MainContainerPage {
}
