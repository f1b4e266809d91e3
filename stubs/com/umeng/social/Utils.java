// Stand-in for the in-house UMeng share wrapper: no platform client is reachable, so none counts as installed.
package com.umeng.social;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class Utils {

	/**
	 * 分享平台客户端是否可用：替身中没有可用的客户端，总是 false。
	 */
	public static boolean isAppInstall(SHARE_MEDIA media) {
		return false;
	}
}
