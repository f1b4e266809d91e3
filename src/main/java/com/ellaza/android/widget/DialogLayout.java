/*
 * Root layout for dialog content that caps its measured width and relays configuration changes to
 * the dialog set through setCurrentDialog.
 */
package com.ellaza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 对话框内容的根布局：宽度不超过 maxWidth（大于 0 时）；屏幕方向改变时通知所属的对话框刷新。
 */
public class DialogLayout extends LinearLayout {
	private Dialog currentDialog;
	private int maxWidth;

	public DialogLayout(Context context) {
		super(context);
	}

	public DialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With maxWidth 600 and a 1080-pixel spec, EXACTLY becomes EXACTLY 600 and AT_MOST becomes
		// AT_MOST 600; UNSPECIFIED becomes AT_MOST, because an unspecified spec ignores its size
		// and would cap nothing.
		if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
					mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setCurrentDialog(Dialog dialog) {
		this.currentDialog = dialog;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a BaseDialog can be refreshed; any other dialog is ignored.
		if (currentDialog instanceof BaseDialog) {
			((BaseDialog) currentDialog).updateOrientation();
		}
	}
}
