package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCarViewer;

/**
 * 我的爱车
 */
@PageSetting(value = UserCarViewer.class)
public class UserCarPage extends MainContainerPage {
}
