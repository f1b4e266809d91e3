package com.ellaza.android.mapbarmap.core.listener;

/**
 * 注入内容 view 中的 View、点击监听及子 viewer
 */
public interface InjectViewListener {
	void injectView();

	void injectViewToSubViewer();
}
