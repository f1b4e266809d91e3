package com.ellaza.android.viewer;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * 应用的 viewer 基类
 */
public abstract class BaseViewer2 extends BaseViewer {
}
