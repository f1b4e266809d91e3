package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserAdasSettingViewer;

/**
 * 安全驾驶页面
 */
@PageSetting(value = UserAdasSettingViewer.class)
public class UserAdasSettingPage extends MainContainerPage {
}
