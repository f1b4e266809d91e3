/*
 * Holds a controller and a screen size for an ad-config request. query only writes them to the log
 * and calls nothing on the controller.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 请求广告配置。广告服务不在此处：请求得不到配置，控制器不展示广告。
 */
public class WQADConfigGetter {
	private WQADController controller;
	private int width;
	private int height;

	public WQADConfigGetter(WQADController controller, int width, int height) {
		this.controller = controller;
		this.width = width;
		this.height = height;
	}

	/**
	 * 发起请求；没有广告服务，不回传配置
	 */
	public void query() {
		// The line is written only when WEIQIAN allows DEBUG.
		if (Log.isLoggable(LogTag.WEIQIAN, Log.DEBUG)) {
			Log.i(LogTag.WEIQIAN, " -->> no ad config, controller=" + controller + ",width=" + width + ",height=" + height);
		}
	}
}
