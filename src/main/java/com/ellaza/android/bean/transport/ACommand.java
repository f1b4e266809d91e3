/*
 * Base class for commands whose identity is the command path taken from their own JSON form.
 */
package com.ellaza.android.bean.transport;

import org.json.JSONObject;

/**
 * 服务端发给客户端的命令，客户端在心跳应答中取到。
 * 命令以 json 中的 "command" 路径区分：同一路径的命令视为同一命令，不重复排队。
 */
public abstract class ACommand implements Jsonable {

	/** 任务 token，客户端在后续请求的 mission_token 头中带回 */
	protected String missionToken;

	public ACommand() {
	}

	public ACommand(String missionToken) {
		this.missionToken = missionToken;
	}

	public String getMissionToken() {
		return missionToken;
	}

	/**
	 * @return 命令路径，如 "/datastore/download"
	 */
	public String getCommand() {
		// Builds the JSON on every call; a null JSON or a missing key gives null.
		JSONObject json = parseToJson();
		return json == null ? null : json.optString("command", null);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ACommand)) {
			return false;
		}
		String command = getCommand();
		// Compares paths only, so commands of different classes, or with different mission tokens,
		// are equal when their paths match. A null path equals nothing but the same instance.
		return command != null && command.equals(((ACommand) o).getCommand());
	}

	@Override
	public int hashCode() {
		String command = getCommand();
		return command == null ? 0 : command.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(parseToJson());
	}
}
