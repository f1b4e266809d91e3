/*
 * Keeps every BaseDialog created, held only weakly so tracking never keeps a dialog alive, and
 * answers whether any of them is currently showing.
 */
package com.ellaza.android.util.dialog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录建过的 {@link BaseDialog}，可查询当前是否有对话框在显示
 */
public class DialogManager {

	private static final DialogManager INSTANCE = new DialogManager();

	/**
	 * A set backed by WeakHashMap: an entry vanishes once its dialog is no longer referenced
	 * elsewhere.
	 */
	private final Set<BaseDialog> dialogs = Collections.newSetFromMap(new WeakHashMap<BaseDialog, Boolean>());

	public static DialogManager getInstance() {
		return INSTANCE;
	}

	void add(BaseDialog dialog) {
		dialogs.add(dialog);
	}

	/** 是否有对话框正在显示 */
	public boolean isShowing() {
		// Iterates over a snapshot, so entries cleared or added meanwhile cannot disturb the loop;
		// the first showing dialog ends the search.
		for (BaseDialog dialog : dialogs.toArray(new BaseDialog[0])) {
			if (dialog != null && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
