package com.ellaza.android.page.mileage;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageInfoViewer;

/**
 * 里程积分说明页面
 */
@PageSetting(value = MileageInfoViewer.class)
public class MileageInfoPage extends MainContainerPage {
}
