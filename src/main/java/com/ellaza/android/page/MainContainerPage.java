package com.ellaza.android.page;

/**
 * 放在主界面页面层中的页面
 */
public class MainContainerPage extends AppBasePage {
}
