package com.ellaza.android.page.ar;

import android.content.res.Configuration;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.navi.ArNaviCenterViewer;

/**
 * AR 导航页面（只有横屏布局）
 */
@PageSetting(value = ArNaviCenterViewer.class, orientation = Configuration.ORIENTATION_LANDSCAPE)
public class ArNaviCenterPage extends MainContainerPage {
}
