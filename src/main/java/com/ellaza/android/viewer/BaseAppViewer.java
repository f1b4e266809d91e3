package com.ellaza.android.viewer;

/**
 * 应用页面的主 viewer 基类
 */
public abstract class BaseAppViewer extends PageViewer {
}
