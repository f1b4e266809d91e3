// Stand-in for the ad SDK: hands out ad loaders that deliver no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

	/** 没有广告时回调 onError 的错误码 */
	public static final int ERROR_NO_AD = -1;

	TTAdManager() {
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative() {
			@Override
			public void loadNativeExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
				if (listener == null) {
					return;
				}
				// 没有广告：异步在主线程回调 onError，调用方走无广告的分支
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onError(ERROR_NO_AD, "no ad");
					}
				});
			}
		};
	}
}
