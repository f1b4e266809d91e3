/*
 * Relays refreshUI calls to a refresh target that can be replaced.
 */
package com.ellaza.android.framework.callback;

public interface IUICallback {
	void changeRefreshSource(IUIRefresh iUIRefresh);
	// 界面refresh方法
	void refreshUI(Object obj);
}
