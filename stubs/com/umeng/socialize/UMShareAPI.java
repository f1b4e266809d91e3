// Stand-in for the UMeng share SDK: third-party sign-in always fails (not signed in); removing an authorisation always succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.Map;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return instance;
	}

	/**
	 * 第三方授权：没有可用的平台，在主线程回调 onError。
	 */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		// Unlike the UMeng SDK, which starts the platform's own authorization and reports its
		// outcome, this stub always posts onError to the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, UMAuthListener.ACTION_AUTHORIZE,
						new IllegalStateException("授权不可用：" + platform));
			}
		});
	}

	/**
	 * 删除授权：本来就没有授权，在主线程回调 onComplete。
	 */
	public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Map<String, String> none = Collections.emptyMap();
				listener.onComplete(platform, UMAuthListener.ACTION_DELETE, none);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
