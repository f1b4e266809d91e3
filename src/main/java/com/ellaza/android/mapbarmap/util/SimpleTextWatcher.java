/*
 * Implements all three TextWatcher callbacks as no-ops, so a subclass overrides only the ones it
 * needs.
 */
package com.ellaza.android.mapbarmap.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的 TextWatcher，只覆写需要的方法
 */
public class SimpleTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
