/*
 * Handles IXinTui SDK broadcasts by action. Pass-through messages go to
 * AppPushManager.dispatchPushMessage. RESULT callbacks are logged, and a non-empty register token
 * is passed to AppPushManager and Send2CarAndLastMileController. Notification clicks are counted
 * through UMengAnalysis and their title is forwarded to onNotification.
 */
package com.ellaza.android.manager.push.ixintui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.umeng.social.UMengAnalysis;

public class IXinTuiPushMessageReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> intent="+"爱心推广播");
		}
		String action = intent.getAction();
		// Actions are compared as exact strings; an action that matches none of the three branches
		// is ignored.
		if (action.equals("com.ixintui.action.MESSAGE")) {
			// 收到透传消息
			String message = intent.getStringExtra("com.ixintui.MESSAGE");
			// The ADDITION extra changes meaning by action: extra content here, the tag or token
			// text for RESULT, and a url for a click.
			String msgAddition = intent.getStringExtra("com.ixintui.ADDITION");
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, "message received, msg is: " + message + "extra: "
						+ msgAddition);
			}
			AppPushManager.getInstance().dispatchPushMessage(context, message, msgAddition);

		} else if (action.equals("com.ixintui.action.RESULT")) {
			// 收到SDK服务器回调信息
			String cmd = intent.getStringExtra("com.ixintui.COMMAND");
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				if ("add_tag".equals(cmd)) {
					String tags = intent
							.getStringExtra("com.ixintui.ADDITION");
					Log.i(LogTag.PUSH, "设置tag回调信息为" + tags);
				}
			}

			// Only the register command carries a token; a null or empty token is skipped and
			// nothing is updated.
			if ("register".equals(cmd)) {
				String newToken = intent
						.getStringExtra("com.ixintui.ADDITION");
				if (!TextUtils.isEmpty(newToken)) {
					if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
						Log.i(LogTag.PUSH, "token=" + newToken);
					}
					AppPushManager.getInstance().onTokenReceived(context, newToken);
					Send2CarAndLastMileController.getInstance().setiXinTuiToken(newToken);
				}
			}

			// CODE defaults to 0 when absent, so a result without a code is logged as OK.
			int code = intent.getIntExtra("com.ixintui.CODE", 0);
			if (code != 0) {
				String error = intent
						.getStringExtra("com.ixintui.ERROR");
				if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
					Log.i(LogTag.PUSH, "command is: " + cmd + " result error: " + error);
				}
			} else {
				if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
					Log.i(LogTag.PUSH, "command is: " + cmd + "result OK");
				}
			}

			String addition = intent
					.getStringExtra("com.ixintui.ADDITION");
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, "result extra: " + addition);
			}

		} else if (action.equals("com.ixintui.action.notification.CLICK")) {
			UMengAnalysis.sendEvent("push", "爱心推推送-点击通知");
			// 收到通知点击事件
			String title = intent.getStringExtra("com.ixintui.MESSAGE");
			String url = intent
					.getStringExtra("com.ixintui.ADDITION");
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, " -->> ,msg=" + title + ",extra=" + url);
			}

			// Only the title from the MESSAGE extra is forwarded; the url read from ADDITION is
			// used just for logging.
			AppPushManager.getInstance().onNotification(context, title);

		}
	}

}
