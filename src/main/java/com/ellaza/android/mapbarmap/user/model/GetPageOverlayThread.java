/*
 * Performs no fetch: run only posts to the main looper a call to NetOverlayManager's
 * showErrorMsg(1), so the overlay screen's error handling runs on the UI thread.
 */
package com.ellaza.android.mapbarmap.user.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.map.NetOverlayManager;

/**
 * 读取当前地图范围内的网络标注（限高限重、违章停车、违章高发地）。提供这些标注的服务已不可用：
 * 请求结束时按联网失败处理（关闭等待框并提示）。
 */
public class GetPageOverlayThread extends Thread {

	private final Context context;

	public GetPageOverlayThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetOverlayManager.getInstance().showErrorMsg(1);
			}
		});
	}
}
