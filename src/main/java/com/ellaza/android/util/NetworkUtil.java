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

	public static boolean isConnected() {
		return isNetworkAvailable();
	}
}
