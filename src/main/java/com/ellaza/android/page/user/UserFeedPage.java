package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserFeedViewer;

/**
 * 意见反馈Pages
 */
@PageSetting(value = UserFeedViewer.class, toHistory = false)
public class UserFeedPage extends MainContainerPage {
}
