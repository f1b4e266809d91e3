package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupUserListViewer;

/**
 * 组队出行成员列表页面
 */
@PageSetting(value = GroupUserListViewer.class)
public class GroupUserListPage extends MainContainerPage {
}
