package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer;

/**
 * 组队出行帮助页面
 */
@PageSetting(value = GroupNaviHelpViewer.class)
public class GroupNaviHelpPage extends MainContainerPage {
}
