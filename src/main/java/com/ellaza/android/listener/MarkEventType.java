/*
 * Marker event kinds: clicked, selected and deselected.
 */
package com.ellaza.android.listener;

/**
 * 标注事件类型
 */
public enum MarkEventType {
	CLICK, SELECT, DESELECT
}
