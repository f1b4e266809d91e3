/*
 * Event for command-client failures, carrying the EXCEPTION type and the Throwable that ended the
 * heartbeat for listeners to read.
 */
package com.ellaza.android.manager.transport.command;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 命令客户端的事件
 */
public class CommandEvent extends BaseEventInfo<CommandEvent.CommandEventType> {

	public enum CommandEventType {
		/** 与服务端通信出错 */
		EXCEPTION
	}

	private Throwable throwable;

	public CommandEvent(CommandEventType type, Throwable throwable) {
		setEvent(type);
		this.throwable = throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
