/*
 * Builds a view-URL intent for ThirdPartyUrlConfigs.rainbowBusApkUrl with IntentWrapper and starts
 * it through tryStartActivity.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;

import com.ellaza.android.util.ThirdPartyUrlConfigs;

/**
 * 推广应用的安装
 */
public class ApkInstallUtil {

	/**
	 * 安装彩虹快巴：打开它的安装包地址，由系统下载并安装
	 */
	public static void installBUS(Context context) {
		new IntentWrapper(context).generateIntent(IntentWrapper.TYPE_VIEW_URL,
				ThirdPartyUrlConfigs.rainbowBusApkUrl).tryStartActivity();
	}
}
