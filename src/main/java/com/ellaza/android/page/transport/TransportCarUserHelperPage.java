package com.ellaza.android.page.transport;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportUserHelperMViewer;

/**
 * 车机端数据传输帮助页面
 */
@PageSetting(value = TransportUserHelperMViewer.class)
public class TransportCarUserHelperPage extends MainContainerPage {
}
