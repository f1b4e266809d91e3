/*
 * Auto-complete input for dynamic screens. Threshold 1 opens the candidate drop-down after the
 * first typed character.
 */
package com.ellaza.android.dynamic.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

/**
 * 动态界面的联想输入框：输入时在下拉列表中给出候选（候选由设置的 adapter 提供）
 */
public class SuggestView extends AutoCompleteTextView {

	public SuggestView(Context context) {
		super(context);
		setThreshold(1);
	}
}
