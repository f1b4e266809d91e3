/*
 * Implements a command that carries nothing but its path.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

/**
 * 只有命令路径的命令
 */
public class DefaultCommand extends ACommand {
	private final String command;

	public DefaultCommand(String command) {
		this.command = command;
	}

	@Override
	public JSONObject parseToJson() {
		// Only the command key is written; any missionToken is left out.
		return JsonObjectBuilder.create().put("command", command).build();
	}
}
