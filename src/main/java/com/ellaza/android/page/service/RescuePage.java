package com.ellaza.android.page.service;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.service.RescueViewer;

/**
 * 救援服务页面
 */
@PageSetting(value = RescueViewer.class)
public class RescuePage extends MainContainerPage {
}
