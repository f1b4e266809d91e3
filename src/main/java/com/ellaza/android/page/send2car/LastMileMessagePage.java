package com.ellaza.android.page.send2car;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.send2car.LastMileMessageViewer;

/**
 * 最后一公里消息页面
 */
@PageSetting(value = LastMileMessageViewer.class)
public class LastMileMessagePage extends MainContainerPage {
}
