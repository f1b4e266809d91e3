// Stand-in for the iFlytek speech SDK: sign-in to the speech service always fails, so the user stays signed out.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	/** 登录失败的错误码 */
	public static final int ERROR_LOGIN = 2;

	private static final SpeechUser user = new SpeechUser();

	private SpeechUser() {
	}

	public static SpeechUser getUser() {
		return user;
	}

	public Login_State getLoginState() {
		return Login_State.Unlogin;
	}

	public void login(Context context, String userName, String password, String params,
			final SpeechListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(new SpeechError(ERROR_LOGIN, "语音服务登录失败"));
			}
		});
	}

	public enum Login_State {
		Unlogin, Logined
	}
}
