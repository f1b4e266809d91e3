package com.ellaza.android.viewer;

/**
 * 页面的主 viewer
 */
public abstract class PageViewer extends BaseViewer2 {
}
