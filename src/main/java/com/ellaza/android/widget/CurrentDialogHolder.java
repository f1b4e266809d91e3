/*
 * One shared holder of the most recently registered dialog, which dismissCurrent closes if it is
 * still showing.
 */
package com.ellaza.android.widget;

import android.app.Dialog;

/**
 * 记录当前显示的对话框（CustomDialog 在 show/dismiss 时登记），以便新的对话框出现前关掉它。
 */
public class CurrentDialogHolder {
	private static final CurrentDialogHolder instance = new CurrentDialogHolder();

	private Dialog dialog;

	public static CurrentDialogHolder getInstance() {
		return instance;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 关闭当前登记的对话框（若正在显示），并清除记录。
	 */
	public void dismissCurrent() {
		Dialog current = dialog;
		// Clearing before dismissing means a nested dismissCurrent call during dismiss finds
		// nothing left to close.
		dialog = null;
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
	}
}
