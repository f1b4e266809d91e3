// Stand-in for the iFlytek speech SDK: recognises nothing; each listening ends with an error on the main thread.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	/** 识别服务不可用的错误码 */
	public static final int ERROR_NO_SERVICE = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private Runnable pending;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
		if (value == null) {
			parameters.remove(key);
		} else {
			parameters.put(key, value);
		}
	}

	/**
	 * Unlike the SDK, which records from the microphone, this only posts the error; cancel() runs
	 * first, so only the latest listener hears it.
	 */
	public void startListening(final RecognizerListener listener) {
		cancel();
		if (listener == null) {
			return;
		}
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				listener.onError(new SpeechError(ERROR_NO_SERVICE, "语音识别服务不可用"));
			}
		};
		handler.post(pending);
	}

	public void stopListening() {
	}

	/**
	 * 取消本次识别：尚未回调的错误不再回调。
	 */
	public void cancel() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}
}
