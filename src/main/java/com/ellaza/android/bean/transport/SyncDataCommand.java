/*
 * Asks the client for its local data info, sending the mission token along with the path.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

/**
 * 要求客户端上报本地数据信息，用于比较两端的数据
 */
public class SyncDataCommand extends AMissionCommand {
	@Override
	public JSONObject parseToJson() {
		// ACommand equality ignores missionToken, so two sync commands with different tokens count
		// as one.
		return JsonObjectBuilder.create().put("command", "/datastore/local_data_info").put("missionToken", missionToken)
				.build();
	}
}
