package com.ellaza.android.viewer;

/**
 * 可右滑返回的页面主 viewer 基类
 */
public abstract class DragRightViewer extends PageViewer {
}
