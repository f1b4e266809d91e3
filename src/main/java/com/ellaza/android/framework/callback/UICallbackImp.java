/*
 * Forwards each refreshUI call to the current IUIRefresh and drops the call when none is set; both
 * methods share one lock.
 */
package com.ellaza.android.framework.callback;

public class UICallbackImp implements IUICallback {
	// 中继
	private volatile IUIRefresh refresh;

	@Override
	public synchronized void changeRefreshSource(IUIRefresh iUIRefresh) {
		refresh = iUIRefresh;
	}

	@Override
	public synchronized void refreshUI(Object obj) {

		if (refresh != null) {
			refresh.doRefresh(obj);
		}
	}
}
