package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCenterViewer;

/**
 * 车主中心页面
 */
@PageSetting(value = UserCenterViewer.class)
public class UserCenterPage extends MainContainerPage {
}
