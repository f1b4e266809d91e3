package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.starmap.StarMapViewer;

/**
 * 卫星星图页面
 */
@PageSetting(value = StarMapViewer.class)
public class StarMapPage extends MainContainerPage {
}
