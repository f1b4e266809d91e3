/*
 * Command for /datastore/data_compare. When run, it asks the ServerAppManager given at
 * construction to send the local data info under the command's mission token. Apart from its path
 * and log text it behaves like LocalDataInfoCommand.
 */
package com.ellaza.android.manager.transport.datastore;

import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.ACommand;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

/**
 * 服务器要求比较两端的数据：上报本地数据信息，按服务端的数据比较后把结果发给服务端
 */
public class DataCompareCommand implements ACommand {
	private final ServerAppManager serverAppManager;

	public DataCompareCommand(ServerAppManager serverAppManager) {
		this.serverAppManager = serverAppManager;
	}

	@Override
	public String getUrlPath() {
		return "/datastore/data_compare";
	}

	@Override
	public void execute(String cmdType, JSONObject jsonParam) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "收到服务器端的数据比较命令");
		}
		// A missing missionToken is passed on as an empty string.
		serverAppManager.sendLocalDataInfo(jsonParam.optString("missionToken"));
	}
}
