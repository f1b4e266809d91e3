/*
 * Holds an Intent, either given at construction or generated from a type code and string
 * parameters, and starts it, turning every failure into a false return plus a callback.
 * generateIntent replaces the held intent, so call it before either start method. An unknown type
 * leaves the intent null, which both start methods report as a failure. Each failure is logged,
 * then sent to the exception listener if one is set; otherwise a short toast is shown.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 启动 Intent 的包装：生成常用的 Intent（打开网页、拨号、发邮件），启动失败时不抛出异常，
 * 而是通知异常监听器（没有监听器时提示“无法打开”）。
 */
public class IntentWrapper {

	/** 打开网页：参数为网址 */
	public static final int TYPE_VIEW_URL = 4096;
	/** 拨号：参数为电话号码 */
	public static final int TYPE_DIAL = 4097;
	/** 发邮件：参数为类型、收件地址 */
	public static final int TYPE_EMAIL = 4098;

	/** 启动失败的监听器 */
	public interface OnExceptionListener {
		void onException();
	}

	private final Context context;
	private Intent intent;
	private int requestCode;
	private OnExceptionListener exceptionListener;

	public IntentWrapper(Context context) {
		this(context, null, 0);
	}

	public IntentWrapper(Context context, Intent intent) {
		this(context, intent, 0);
	}

	public IntentWrapper(Context context, Intent intent, int requestCode) {
		this.context = context;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	/**
	 * 生成 Intent
	 *
	 * @param type {@link #TYPE_VIEW_URL}、{@link #TYPE_DIAL}、{@link #TYPE_EMAIL}
	 */
	public IntentWrapper generateIntent(int type, String... params) {
		switch (type) {
		case TYPE_VIEW_URL:
			// Requires at least one parameter; params[0] is read outside any try.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params[0]));
			break;
		case TYPE_DIAL:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + params[0]));
			break;
		case TYPE_EMAIL:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType(params[0]);
			// EXTRA_EMAIL expects a String array, so the single address is wrapped. This type
			// needs two parameters: a MIME type, then the address.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { params[1] });
			break;
		default:
			intent = null;
			break;
		}
		return this;
	}

	public IntentWrapper setExceptionListener(OnExceptionListener listener) {
		this.exceptionListener = listener;
		return this;
	}

	/** 启动 Activity，返回是否启动了 */
	public boolean tryStartActivity() {
		if (intent == null) {
			onException(null);
			return false;
		}
		try {
			if (!(context instanceof Activity)) {
				// Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag
				// stays on the held intent for later calls.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			onException(e);
			return false;
		}
	}

	/** 以构造时的请求码启动 Activity 并等待结果；context 不是 Activity 时只启动 */
	public boolean tryStartActivityForResult() {
		// Only an Activity can receive results, so any other context falls back to a plain start
		// and requestCode is unused.
		if (!(context instanceof Activity)) {
			return tryStartActivity();
		}
		if (intent == null) {
			onException(null);
			return false;
		}
		try {
			((Activity) context).startActivityForResult(intent, requestCode);
			return true;
		} catch (Exception e) {
			onException(e);
			return false;
		}
	}

	private void onException(Exception e) {
		if (Log.isLoggable(LogTag.GLOBAL, Log.WARN)) {
			// e is null in the no-intent case.
			Log.e(LogTag.GLOBAL, " -->> start failed: " + intent, e);
		}
		if (exceptionListener != null) {
			exceptionListener.onException();
		} else {
			Toast.makeText(context, "无法打开", Toast.LENGTH_SHORT).show();
		}
	}
}
