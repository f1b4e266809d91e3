package com.ellaza.android.page.transport;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportCarMViewer;

/**
 * 车机端数据传输页面
 */
@PageSetting(value = TransportCarMViewer.class)
public class TransportCarPage extends MainContainerPage {
}
