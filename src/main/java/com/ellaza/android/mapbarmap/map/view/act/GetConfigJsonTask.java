/*
 * Background task that only writes a debug line under the WQAD mode and returns null, whatever
 * width and height are passed.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.content.Context;
import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.util.DebugWrite;

/**
 * 请求开机广告配置，参数为宽、高。广告服务不在此处：得不到配置，不缓存 splashScreens.json。
 */
public class GetConfigJsonTask extends AsyncTask<String, Object, String> {
	private Context mContext;

	public GetConfigJsonTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		DebugWrite.writeLog(DebugWrite.MODE.WQAD, "------没有取到广告配置------");
		return null;
	}
}
