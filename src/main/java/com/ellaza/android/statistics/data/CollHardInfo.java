/*
 * Reads the install channel from the app's manifest meta-data.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 采集的设备与安装信息
 */
public class CollHardInfo {

	/**
	 * 安装包的渠道（清单 meta-data "UMENG_CHANNEL"），没有时为 null
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Values that are not strings are converted to text; a missing package or a
				// missing meta-data bundle gives null.
				Object v = info.metaData.get("UMENG_CHANNEL");
				return v == null ? null : String.valueOf(v);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
