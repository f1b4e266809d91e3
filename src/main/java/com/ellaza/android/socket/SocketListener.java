/*
 * Base class for main-thread socket events, whose default methods only log. Each default writes to
 * the NAVI log group, and only when that group is loggable at the checked level. Subclasses
 * override the events they need; onConnected is empty by default and is called right after onOpen.
 */
package com.ellaza.android.socket;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import okhttp3.Response;
import okio.ByteString;

/**
 * WebSocket 事件监听，各回调都在主线程；默认只记日志，按需覆盖
 */
public abstract class SocketListener {

	public void onOpen(Response response) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, " -->> socket open, response = " + response);
		}
	}

	public void onMessage(String text) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, " -->> socket message = " + text);
		}
	}

	public void onMessage(ByteString bytes) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			// Logs only the byte count, not the content.
			Log.i(LogTag.GROUP_NAVI, " -->> socket bytes = " + bytes.size());
		}
	}

	/**
	 * 连接已建立（在 onOpen 之后）
	 */
	public void onConnected() {
	}

	public void onClosing(int code, String reason) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, " -->> socket closing, code = " + code + ", reason = " + reason);
		}
	}

	public void onClosed(int code, String reason) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, " -->> socket closed, code = " + code + ", reason = " + reason);
		}
	}

	public void onFailure(Throwable t, Response response) {
		// Failures are gated on the WARN level and logged as errors, so they still show when debug
		// output for the group is off.
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.WARN)) {
			Log.e(LogTag.GROUP_NAVI, " -->> socket failure = " + t + ", response = " + response);
		}
	}
}
