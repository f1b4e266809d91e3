package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCopyrightViewer;

/**
 * 免责声明页面
 */
@PageSetting(value = UserCopyrightViewer.class)
public class UserCopyrightPage extends MainContainerPage {
}
