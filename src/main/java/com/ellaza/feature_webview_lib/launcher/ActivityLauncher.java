/*
 * Starts a prepared Intent with the same null checks, task flag and failure handling as
 * IntentLauncher.launch.
 */
package com.ellaza.feature_webview_lib.launcher;

import android.content.Context;
import android.content.Intent;

import com.ellaza.feature_webview_lib.intent.IntentLauncher;

/**
 * 启动一个 Activity（与 IntentLauncher 相同的处理）
 */
public class ActivityLauncher extends IntentLauncher {
	public ActivityLauncher(Context context, Intent intent) {
		super(context, intent);
	}
}
