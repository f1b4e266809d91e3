package com.ellaza.android.viewer.bubble;

/**
 * 气泡 (poi 面板) 的显示状态
 */
public enum BubbleState {
	SHOW, HIDE
}
