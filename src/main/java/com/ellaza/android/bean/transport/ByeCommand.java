/*
 * Path-only command; PATH is public so receivers can match it.
 */
package com.ellaza.android.bean.transport;

/**
 * 服务端关闭前通知客户端断开
 */
public class ByeCommand extends DefaultCommand {
	public static final String PATH = "/bye";

	public ByeCommand() {
		super(PATH);
	}
}
