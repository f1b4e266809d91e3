/*
 * isNetworkAvailable and isOfflineMode give opposite answers from NetUtil's link check on the
 * global context; isConnected and isPreview both always return false.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;

/**
 * 当前是否联网
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable() {
		return NetUtil.isNetLinked(GlobalUtil.getContext());
	}

	/**
	 * 导航结束时停止积分计算的判断（NaviStatusController）：与 isPreview 同为预览版判断，本版本不是预览版
	 */
	public static boolean isConnected() {
		return isPreview();
	}

	/**
	 * 是否为预览版：应用里没有预览版的配置，本版本不是预览版
	 */
	public static boolean isPreview() {
		return false;
	}

	/**
	 * 是否处于离线模式：未联网时即为离线
	 */
	public static boolean isOfflineMode() {
		return !isNetworkAvailable();
	}
}
