/*
 * Sends a text message and reports the send result to a receiver supplied by the caller, through a
 * broadcast with the action SENT_SMS_ACTION. The receiver is registered before sending so that it
 * is already listening when the result arrives. It stays registered after sendSMS returns.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * <p>Description: 短信工具类</p>
 */
public class SMSUtil {

	private static String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	/**
	 * 发送短信，并注册接收发送状态的广播.
	 */
	public static void sendSMS(Context context, BroadcastReceiver sendMessage,
			String destinationAddress, String scAddress, String text) throws Exception {
		// 注册短信发送状态
		context.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));

		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Request code 0 and flags 0 are used, and the delivery intent passed below is null, so
		// only the sent status is reported.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
		// destinationAddress：目的地址；scAddress：服务中心地址；text：短信内容；sentPI：发送状态；不接收送达状态
		smsManager.sendTextMessage(destinationAddress, scAddress, text, sentPI, null);
	}
}
