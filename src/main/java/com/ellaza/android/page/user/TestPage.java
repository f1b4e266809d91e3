package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.TestViewer;

/**
 * 测试页面
 */
@PageSetting(value = TestViewer.class)
public class TestPage extends MainContainerPage {
}
