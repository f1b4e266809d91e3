package com.ellaza.android.page.transport;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.WiFiTransportMViewer;

/**
 * Wi-Fi 数据传输页面
 */
@PageSetting(value = WiFiTransportMViewer.class)
public class WiFiTransportPage extends MainContainerPage {
}
