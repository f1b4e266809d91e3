package com.ellaza.android.page.mileage;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageCenterViewer;

/**
 * 里程积分中心页面
 */
@PageSetting(value = MileageCenterViewer.class)
public class MileageCenterPage extends MainContainerPage {
}
