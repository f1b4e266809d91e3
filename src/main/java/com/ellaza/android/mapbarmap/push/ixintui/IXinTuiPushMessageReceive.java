/*
 * Handles ixintui broadcasts, choosing a path by intent action. A pushed message goes to
 * MapbarPushManager.onMessage with its pass-through extra, the same path Baidu messages take. A
 * command result is logged, and a non-empty "register" token is reported to statistics and
 * MapbarPushManager. A notification click is counted as an analytics event and then forwarded. Any
 * other action does nothing.
 */
package com.ellaza.android.mapbarmap.push.ixintui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.push.MapbarPushManager;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.statistics.api.MapbarMobStat;

public class IXinTuiPushMessageReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> intent=" + "爱心推广播");
		}
		// Only the three action strings compared below are handled; any other action falls through
		// every branch.
		String action = intent.getAction();
		// 消息推送
		if (action.equals("com.ixintui.action.MESSAGE")) {
			String msg = intent.getStringExtra("com.ixintui.MESSAGE");

			// ixintui追加消息（通用透传）
			String extra = intent.getStringExtra("com.ixintui.ADDITION");// 通用透传内容

			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, "message received, msg is: " + msg + "extra: " + extra);
			}
			MapbarPushManager.getInstance().onMessage(context, msg, extra);
		} else
		// 消息推送action 结果反馈(appkey,register, bind, tag, device)相关结果
		if (action.equals("com.ixintui.action.RESULT")) {
			// 获取请求命令代码
			String cmd = intent.getStringExtra("com.ixintui.COMMAND");
			// The add_tag result is logged at error level, but only when verbose PUSH logging is
			// enabled.
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE) && "add_tag".equals(cmd)) {
				String addition = intent.getStringExtra("com.ixintui.ADDITION");
				Log.e(LogTag.PUSH, "设置tag回调信息为" + addition);
			}
			// 判断是否是拿token的结果返回
			if ("register".equals(cmd)) {
				String token = intent.getStringExtra("com.ixintui.ADDITION");
				// A null or empty token is skipped, so no blank push id reaches statistics or
				// MapbarPushManager.
				if (!TextUtils.isEmpty(token)) {
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, "token=" + token);
					}
					MapbarMobStat.addPushId("ixintui", token);
					MapbarPushManager.getInstance().onBindToken(context, token);
				}
			}
			// A missing code extra defaults to 0, so a result without a code is logged as success.
			int code = intent.getIntExtra("com.ixintui.CODE", 0);
			// 命令执行失败
			if (code != 0) {
				String error = intent.getStringExtra("com.ixintui.ERROR");
				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
					Log.d(LogTag.PUSH, "command is: " + cmd + " result error: " + error);
				}
			} else {

				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
					Log.d(LogTag.PUSH, "command is: " + cmd + "result OK");
				}
			}
			// The addition extra is read again and logged for every command, not just add_tag or
			// register.
			String extra = intent.getStringExtra("com.ixintui.ADDITION");
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, "result extra: " + extra);
			}
		} else
		// 通知点击 action
		if (action.equals("com.ixintui.action.notification.CLICK")) {
			MapNaviAnalysis.onEvent(context, "option_event", "爱心推推送-点击通知");
			// 通知内容
			String msg = intent.getStringExtra("com.ixintui.MESSAGE");
			// 通知content
			String extra = intent.getStringExtra("com.ixintui.ADDITION");
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> ,msg=" + msg + ",extra=" + extra);
			}
			// Only the message text is forwarded; unlike the message path, the extra is not passed
			// on.
			MapbarPushManager.getInstance().onIXinTuiNotifactionClick(context, msg);
		}
	}
}
