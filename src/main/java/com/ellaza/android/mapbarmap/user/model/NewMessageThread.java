/*
 * run has an empty body, so starting this thread ends at once without querying or changing
 * anything.
 */
package com.ellaza.android.mapbarmap.user.model;

import android.content.Context;

/**
 * 查询用户是否有新消息。提供消息的服务已不可用：查不到新消息，不改变任何提示。
 */
public class NewMessageThread extends Thread {

	private final Context context;

	public NewMessageThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
	}
}
