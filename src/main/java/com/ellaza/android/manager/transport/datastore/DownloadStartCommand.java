/*
 * Command for /datastore/download that passes the whole command JSON to DownloadManager, with the
 * current server's HTTP base address and the store root directory.
 */
package com.ellaza.android.manager.transport.datastore;

import com.ellaza.android.manager.transport.DatastoreManager;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.manager.transport.command.ACommand;
import com.ellaza.android.manager.transport.data_download.DownloadManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

/**
 * 服务器中的下载指令的实现：按命令中的数据列表从手机端下载文件
 */
public class DownloadStartCommand implements ACommand {

	@Override
	public String getUrlPath() {
		return "/datastore/download";
	}

	@Override
	public void execute(String cmdType, JSONObject jsonParam) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "收到服务器端的下载命令");
		}
		ServerInfo serverInfo = ServerAppManager.getInstance().getServerInfo();
		String domain = "http://" + serverInfo.getHost() + ":" + serverInfo.getPort();
		DownloadManager.getInstance().addTask(jsonParam, domain, DatastoreManager.getStoreRootDir());
	}
}
