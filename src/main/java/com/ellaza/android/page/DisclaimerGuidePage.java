package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.DisclaimerGuideViewer;

/**
 * 首次启动的免责声明引导页面：与 DisclaimerPage 一样不留在回退栈中，下一个页面出现时离开
 */
@PageSetting(value = DisclaimerGuideViewer.class, toHistory = false)
public class DisclaimerGuidePage extends MainContainerPage {
}
