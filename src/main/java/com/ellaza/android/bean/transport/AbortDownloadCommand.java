/*
 * Sends the download cancel path as a path-only command.
 */
package com.ellaza.android.bean.transport;

/**
 * 通知客户端停止下载
 */
public class AbortDownloadCommand extends DefaultCommand {
	public AbortDownloadCommand() {
		super("/datastore/download_cancel");
	}
}
