/*
 * Shows a short toast confirming that the one-tap navigation shortcut was created, on every
 * broadcast received, whatever the intent contains.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellaza.android.util.ToastUtil;

/**
 * Android 8.0 以上固定“一键导航”快捷方式成功后的回调
 */
public class ShortCutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ToastUtil.showShort("\"一键导航\"快捷方式已创建");
	}
}
