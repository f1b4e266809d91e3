/*
 * Builds an implicit Intent for opening a web page, dialing a number or composing mail, then
 * starts it from a context. When no app can handle it, launch logs and shows a toast instead of
 * throwing.
 */
package com.ellaza.feature_webview_lib.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/**
 * 启动外部页面（网页、拨号、邮件等）：没有可处理的应用时提示，不抛出异常。
 */
public class IntentLauncher {
	/** 打开网页 */
	public static final int ACTION_WEB = 4096;
	/** 拨打电话 */
	public static final int ACTION_DIAL = 4097;
	/** 发送邮件 */
	public static final int ACTION_MAIL = 4098;

	private static final String TAG = "IntentLauncher";

	private final Context context;
	private Intent intent;

	public IntentLauncher(Context context) {
		this.context = context;
	}

	public IntentLauncher(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	/**
	 * 按请求类型生成 Intent
	 *
	 * @param action ACTION_WEB / ACTION_DIAL / ACTION_MAIL
	 * @param data 网址、电话号码或邮箱地址
	 */
	public IntentLauncher setAction(int action, String data) {
		return setTypedAction(action, null, data);
	}

	public IntentLauncher setRequest(int action, String data) {
		return setAction(action, data);
	}

	public IntentLauncher setTypedAction(int action, String type, String data) {
		String value = data == null ? "" : data.trim();
		switch (action) {
		case ACTION_WEB:
			if (!value.startsWith("http://") && !value.startsWith("https://")) {
				value = "http://" + value;
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
			break;
		case ACTION_DIAL:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
			break;
		case ACTION_MAIL:
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { value });
			intent.setType(type == null ? "plain/text" : type);
			break;
		default:
			// An unknown action clears the intent, so launch then returns false.
			intent = null;
			break;
		}
		return this;
	}

	public Intent getIntent() {
		return intent;
	}

	/**
	 * 启动；成功时返回 true
	 */
	public boolean launch() {
		if (intent == null || context == null) {
			return false;
		}
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK; the flag stays on the stored intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no activity for " + intent);
			Toast.makeText(context, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Log.w(TAG, "not allowed: " + intent);
		}
		return false;
	}

	public boolean start() {
		return launch();
	}
}
