package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCashViewer;

/**
 * 车主中心--里程 I 代金券
 */
@PageSetting(value = UserCashViewer.class)
public class UserCashPage extends MainContainerPage {
}
