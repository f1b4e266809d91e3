// Stand-in for the in-house UMeng share wrapper: no platform client is reachable, so none counts as installed;
// SMS is the phone's own app.
package com.umeng.social;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class Utils {

	/**
	 * 分享平台客户端是否可用：替身中没有可用的客户端；短信用手机自己的短信应用，总是可用。
	 */
	public static boolean isAppInstall(SHARE_MEDIA media) {
		return media == SHARE_MEDIA.SMS;
	}
}
