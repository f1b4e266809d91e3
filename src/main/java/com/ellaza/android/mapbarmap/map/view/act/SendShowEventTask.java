/*
 * Background task that logs a show event for one ad, then requests each of its report URLs in turn
 * and reads only the status code. The params must be the InfoJson first, then width and height,
 * which are only logged.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.content.Context;
import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.util.DebugWrite;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 回传开机广告的展示事件，参数为广告（InfoJson）、宽、高：依次请求广告的回传地址
 */
public class SendShowEventTask extends AsyncTask<Object, Object, Object> {
	private Context mContext;

	public SendShowEventTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		InfoJson info = (InfoJson) params[0];
		DebugWrite.writeLog(DebugWrite.MODE.WQAD, "展示回传:" + info.getAd_id() + ",宽=" + params[1] + ",高=" + params[2]);
		List<BeaconsJson> beacons = info.getBeacons();
		if (beacons != null) {
			for (BeaconsJson beacon : beacons) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(beacon.getUrl()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Asking for the response code sends the request; the body is never read. A
					// failure is printed and the loop moves on to the next address.
					conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
		return null;
	}
}
