/*
 * Command for /datastore/download_pause that stops every download through the DownloadManager
 * singleton; cmdType and parameters are not read.
 */
package com.ellaza.android.manager.transport.datastore;

import com.ellaza.android.manager.transport.command.ACommand;
import com.ellaza.android.manager.transport.data_download.DownloadManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

/**
 * 服务器中的暂停指令的实现：停止正在进行的下载
 */
public class DownloadPauseCommand implements ACommand {

	@Override
	public String getUrlPath() {
		return "/datastore/download_pause";
	}

	@Override
	public void execute(String cmdType, JSONObject jsonParam) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "收到服务器端的暂停下载命令");
		}
		DownloadManager.getInstance().stopAll();
	}
}
