package com.ellaza.android.page.transport;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.UsbTransportMViewer;

/**
 * USB 数据传输页面
 */
@PageSetting(value = UsbTransportMViewer.class)
public class UsbTransportPage extends MainContainerPage {
}
