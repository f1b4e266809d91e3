package com.ellaza.android.page.send2car;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.send2car.Send2CarMessageViewer;

/**
 * 车机收到的目的地消息页面
 */
@PageSetting(value = Send2CarMessageViewer.class)
public class Send2CarMessagePage extends MainContainerPage {
}
