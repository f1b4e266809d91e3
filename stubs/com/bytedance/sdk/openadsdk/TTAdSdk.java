// Stand-in for the ad SDK: set-up connects to nothing; the ad manager it hands out delivers no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

	private static final TTAdManager manager = new TTAdManager();

	public static void init(Context context, TTAdConfig config) {
	}

	public static TTAdManager getAdManager() {
		return manager;
	}
}
