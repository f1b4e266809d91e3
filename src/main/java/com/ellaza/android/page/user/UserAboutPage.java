package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserAboutViewer;

/**
 * 关于页面
 */
@PageSetting(value = UserAboutViewer.class)
public class UserAboutPage extends MainContainerPage {
}
