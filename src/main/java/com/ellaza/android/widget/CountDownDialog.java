/*
 * Confirmation dialog that counts down on the main thread and confirms on its own when time runs
 * out. show resets the count and schedules a tick every second. Each tick rewrites the confirm
 * caption from its format; at zero it calls the confirm listener with BUTTON_POSITIVE and
 * dismisses. dismiss cancels any pending tick.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 带倒计时的确认框: 确定按钮的文字含 %d 时显示剩余秒数, 倒计时结束时自动执行确定并关闭
 */
public class CountDownDialog extends CustomDialog {

	private static final long TICK = 1000;

	private final int seconds;
	private int remaining;
	/** 确定按钮文字的格式, 如 "到这去(%d)" */
	private CharSequence confirmFormat;
	private DialogInterface.OnClickListener confirmListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// With seconds = 3 the caption reads 3, then 2, then 1, and the third tick fires;
			// seconds of 0 or less still fire on the first tick, one second after show.
			remaining--;
			if (remaining <= 0) {
				if (confirmListener != null) {
					confirmListener.onClick(CountDownDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				dismiss();
			} else {
				applyConfirmText();
				handler.postDelayed(this, TICK);
			}
		}
	};

	/**
	 * @param seconds 倒计时秒数
	 */
	public CountDownDialog(Context context, int seconds) {
		super(context);
		this.seconds = seconds;
		this.remaining = seconds;
	}

	public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		this.confirmListener = listener;
		setNegativeListener(listener);
	}

	@Override
	public void setConfirmText(CharSequence confirmText) {
		this.confirmFormat = confirmText;
		applyConfirmText();
	}

	private void applyConfirmText() {
		final CharSequence format = confirmFormat;
		if (format != null && format.toString().contains("%d")) {
			super.setConfirmText(String.format(format.toString(), remaining));
		} else {
			super.setConfirmText(format);
		}
	}

	@Override
	public void show() {
		remaining = seconds;
		applyConfirmText();
		// Removing first keeps a second show from running two tick chains at once.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, TICK);
		super.show();
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(tick);
		super.dismiss();
	}
}
