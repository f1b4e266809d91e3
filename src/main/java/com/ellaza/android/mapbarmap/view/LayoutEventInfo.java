/*
 * Carries the new width and height from onSizeChanged to size-change listeners.
 */
package com.ellaza.android.mapbarmap.view;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 布局尺寸变化
 */
public class LayoutEventInfo extends BaseEventInfo {
	public int width;
	public int height;
}
