/*
 * Reports one ad's show by requesting each beacon URL in turn on a new thread, then calling
 * onComplete, which subclasses can override. Empty or null URLs are skipped and failures are
 * printed, so onComplete still runs once all attempts end.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 回传一条广告的展示：在后台线程依次请求它的回传地址，结束后回调 onComplete
 */
public class TracksSender {

	public void send(final WQADInfo info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<WQADBeacon> beacons = info.getBeacons();
				if (beacons != null) {
					for (WQADBeacon beacon : beacons) {
						track(beacon.getUrl());
					}
				}
				// onComplete runs on the background thread, not on the caller's thread.
				onComplete();
			}
		}).start();
	}

	private void track(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// The status code is logged only when WEIQIAN allows VERBOSE.
			int code = conn.getResponseCode();
			if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
				Log.d(LogTag.WEIQIAN, " -->> track url=" + url + ",code=" + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 回传结束
	 */
	protected void onComplete() {
	}
}
