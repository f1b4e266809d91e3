/*
 * Selects the screen orientations in which a title-bar item is shown.
 */
package com.ellaza.android.viewer.title;

/**
 * 标题栏上的一项在哪种屏幕方向下显示
 */
public enum Type {
	ALL,
	PORTRAIT,
	LANDSCAPE
}
