package com.ellaza.android.page.transport;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportDataListMViewer;

/**
 * 可传输的数据列表页面
 */
@PageSetting(value = TransportDataListMViewer.class)
public class TransportDataListPage extends MainContainerPage {
}
