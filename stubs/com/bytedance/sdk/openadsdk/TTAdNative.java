// Stand-in for the ad SDK: the ad loader; it answers every request with "no ad".
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

	void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

	interface NativeExpressAdListener {
		void onError(int code, String message);

		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}
}
