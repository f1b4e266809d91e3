package com.ellaza.android.manager.transport.command;

import org.json.JSONObject;

/**
 * 车机端对服务端命令的处理：按命令路径找到处理者并执行
 */
public interface ACommand {
	/**
	 * @return 处理的命令路径，如 "/datastore/download"
	 */
	String getUrlPath();

	/**
	 * @param cmdType
	 *            命令路径
	 * @param jsonParam
	 *            整条命令：command、missionToken 及 param
	 */
	void execute(String cmdType, JSONObject jsonParam);
}
