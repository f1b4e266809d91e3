package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupEndViewer;

/**
 * 组队出行结束页面
 */
@PageSetting(value = GroupEndViewer.class)
public class GroupEndPage extends MainContainerPage {
}
