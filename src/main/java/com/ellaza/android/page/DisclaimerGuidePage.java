package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.DisclaimerGuideViewer;

/**
 * 首次启动的免责声明引导页面
 */
@PageSetting(value = DisclaimerGuideViewer.class)
public class DisclaimerGuidePage extends MainContainerPage {
}
