package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 应用的页面基类
 */
public class AppBasePage extends BasePage {
}
