package com.ellaza.android.receiver.foreground;

/**
 * 应用切换前台、后台的监听
 */
public interface ForegroundListener {
	/**
	 * 应用切到后台
	 */
	void onBackground();

	/**
	 * 应用回到前台
	 */
	void onForeground();
}
