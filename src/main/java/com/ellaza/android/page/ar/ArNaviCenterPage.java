package com.ellaza.android.page.ar;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.navi.ArNaviCenterViewer;

/**
 * AR 导航页面
 */
@PageSetting(value = ArNaviCenterViewer.class)
public class ArNaviCenterPage extends MainContainerPage {
}
