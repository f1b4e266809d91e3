// Stand-in for the old iFlytek speech SDK: recognises nothing; show() ends at once with an error on the main thread.
package com.iflytek.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog {

	/** 识别服务不可用的错误码 */
	public static final int ERROR_NO_SERVICE = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	/**
	 * No window opens here, unlike the SDK's dialog; the listener is read now, so a later unInit
	 * still gets onEnd.
	 */
	public void show() {
		final RecognizerDialogListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onEnd(new SpeechError(ERROR_NO_SERVICE, "语音识别服务不可用"));
			}
		});
	}

	public boolean isShowing() {
		return false;
	}

	public void dismiss() {
	}

	public void unInit() {
		listener = null;
	}
}
