package com.ellaza.android.mapbarmap.widget;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Receives top-bar button ids and editor actions from the input field.
 */
public interface EditTopBarClickListener {
	void onClick(SuperTopBar.SUPERTOPBUTTONID aId);

	/**
	 * 输入框的Action监听
	 * @param aTextView
	 * @param aActionId
	 * @param aEvent
	 */
	boolean onEditorAction(TextView aTextView, int aActionId, KeyEvent aEvent);
}
