/*
 * Command whose /connected path makes the heartbeat client mark the link as established.
 */
package com.ellaza.android.manager.transport.command;

import com.ellaza.android.bean.transport.DefaultCommand;

/**
 * 服务端通知客户端连接已确认；客户端收到后标记为已连接
 */
public class ConnectedCommand extends DefaultCommand {
	public static final String PATH = "/connected";

	public ConnectedCommand() {
		super(PATH);
	}
}
