/*
 * Handles boot-completed and incoming SMS broadcasts, including SMS relayed by a companion app
 * under its own action. On boot, it posts a notification when unread stored items exist and the
 * app is not running. For SMS, it joins the PDU bodies; when the text has the service prefix and a
 * valid checksum after the last "|", it relays the PDUs, plays a sound, parses the text into a
 * POIObject and stores it. When something new arrives, it alerts through SmsAttentionService if an
 * app activity tops a running task, and posts a notification otherwise. Except after that
 * hand-off, exit may kill the process.
 */
package com.ellaza.android.map.sms;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Contacts;
import android.telephony.SmsMessage;

import com.ellaza.android.MUtils;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.map.provider.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.DebugManager;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.OutCallActivity;
import com.ellaza.android.mapbarmap.R;

import java.util.List;

/**
 * 监听收到的短信：图吧服务短信由本程序处理，并终止广播传递；其他短信继续传给系统收件箱
 */
public class SMSReceiver extends BroadcastReceiver {

	/**
	 * Every notification here uses this one id, so each notify replaces the previous one and
	 * cancelSMSNotify removes it.
	 */
	public static final int NOTIFY_ID = 1005;

	@Override
	public void onReceive(Context context, Intent intent) {
		String selfPackageName = context.getPackageName();

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			try {
				// Notifies only when no running task's top activity belongs to this package; the
				// empty catch also covers a failing count query, and exit still runs.
				if (!isAppRuning(context)) {
					int smsCount = FavoriteProviderUtil.getCount(context, 2, 2, 0);// 未读数
					if (smsCount > 0) {
						LocSMSNotified(context, MapViewActivity.class);
					}
				}
			} catch (Exception e) {
			}
			exit(context);
			return;
		}

		DebugManager.println("SMSReceiver", intent.getAction());
		Bundle bundle = intent.getExtras();
		Object[] messages = null;
		boolean hasNewLocSms = false;
		boolean isSMS = true;
		StringBuffer sBuffer = new StringBuffer();
		String address = "";
		if (bundle != null) {
			// Holds one raw PDU per part of a multipart message, and the loop appends the bodies
			// in order.
			messages = (Object[]) bundle.get("pdus");
			for (int i = 0; (messages != null) && (i < messages.length); i++) {
				// A null, unreadable or failing part empties the buffer and stops, so the whole
				// message is handled as empty and matches neither prefix.
				if (messages[i] == null) {
					sBuffer = new StringBuffer();
					break;
				} else {
					try {
						byte[] message = (byte[]) messages[i];
						SmsMessage smsMessage = SmsMessage.createFromPdu(message);
						if ((smsMessage == null) || (smsMessage.getMessageBody() == null)) {
							sBuffer = new StringBuffer();
							break;
						}
						String msg = smsMessage.getMessageBody();
						if (msg.startsWith("[图吧服务]")) {
							// 当前广播不是来至系统NAVI服务，强制它终止广播传递，使其他程序收不到消息
							if (!MAPBAR_NAVI_SMS_SERVICE.equals(intent.getAction())) {
								abortBroadcast();
							}
						}
						// The address of the last part read is kept; the parts of one message come
						// from one sender.
						address = smsMessage.getOriginatingAddress();
						String smsStr = smsMessage.getMessageBody();
						sBuffer.append(smsStr);
					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
						sBuffer = new StringBuffer();
						break;
					} catch (Exception e) {
						e.printStackTrace();
						sBuffer = new StringBuffer();
						break;
					}
				}
			}
		}
		String smsBody = sBuffer.toString();

		if (smsBody.startsWith("[图吧服务]")) {
			// The checksum follows the last "|": for "...ID:xyz|ab12", sms is "...ID:xyz" and crc
			// is "ab12"; an earlier "|" stays in sms.
			int crcPos = smsBody.lastIndexOf("|");
			if (crcPos > 0) {
				String sms = smsBody.substring(0, crcPos);
				String crc = smsBody.substring(crcPos + 1);
				DebugManager.println("SMSReceiver", "sms=" + sms + "; crc=" + crc);
				if (MUtils.checkCRC(sms, crc)) {
					// Only broadcasts that did not come from the companion are relayed, so the
					// same message does not bounce between the two apps.
					if ((messages != null) && !MAPBAR_NAVI_SMS_SERVICE.equals(intent.getAction())) {
						sendBroadcastToNavi(context, messages);
					}
					ring(context);
					// Whenever "+86" appears anywhere in the address, the first three characters
					// are dropped: "+86123" becomes "123".
					if (address.indexOf("+86") != -1) {
						address = address.substring(3);
					}
					// A null result means nothing is stored and no alert follows, although the
					// sound has already played.
					POIObject poi = msgToPoi(sms);
					if (poi != null) {
						poi.number = address;
						FavoriteProviderUtil.insertSuggestion(context, poi, 2, 2);
						hasNewLocSms = true;
					}
				}
			}
		} else if (smsBody.startsWith("[MMMS]")) {
			// "[MMMS]" texts skip the checksum and parsing; they only trigger the alert, with
			// issms set to false.
			hasNewLocSms = true;
			isSMS = false;
		}

		if (hasNewLocSms) {
			// Marks the tasks as already checked, so the exit call below kills the process without
			// scanning again.
			isChecked = true;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Looks at up to 10 running tasks, most recent first, so index 0 is the foreground
			// task.
			List<RunningTaskInfo> taskList = am.getRunningTasks(10);
			if (taskList != null && taskList.size() > 0) {
				for (int i = 0; i < taskList.size(); i++) {
					RunningTaskInfo task = taskList.get(i);
					String className = task.topActivity.getClassName();
					if (className.startsWith(selfPackageName)) {
						// With the app in front, the service shows the alert itself; with the app
						// behind another task, showalert is false and a notification opening
						// OutCallActivity is posted as well.
						if (i == 0) {
							Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
							in.putExtra("sms", true);
							in.putExtra("showalert", true);
							in.putExtra("issms", isSMS);
							context.startService(in);
						} else {
							Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
							in.putExtra("sms", true);
							in.putExtra("showalert", false);
							in.putExtra("issms", isSMS);
							context.startService(in);
							LocSMSNotified(context, OutCallActivity.class);
						}
						// Returning skips exit, so the process stays alive while the app has a
						// task.
						return;
					}
				}
			}
			// 应用已被关闭了
			LocSMSNotified(context, OutCallActivity.class);
		}
		exit(context);
	}

	private boolean isChecked = false;

	/**
	 * On a first call it scans the running tasks and returns if any top activity is in this
	 * package; otherwise, or when isChecked was already set, it kills this process on a new
	 * thread.
	 */
	private void exit(Context context) {
		if (!isChecked) {
			String selfPackageName = context.getPackageName();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskList = am.getRunningTasks(10);
			isChecked = true;
			if (taskList != null && taskList.size() > 0) {
				for (int i = 0; i < taskList.size(); i++) {
					RunningTaskInfo task = taskList.get(i);
					String className = task.topActivity.getClassName();
					if (className.startsWith(selfPackageName)) {
						return;
					}
				}
			}
		}
		// Killing this pid ends the whole process, including any activities and services running
		// in it.
		new Thread() {
			public void run() {
				try {
					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Plays the raw sms_receiver sound once on the system stream; the completion listener releases
	 * the player after playback, and any failure is only logged.
	 */
	private void ring(Context context) {
		try {
			MediaPlayer mClickSound = new MediaPlayer();
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.sms_receiver);
			mClickSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource has returned.
			afd.close();
			mClickSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mClickSound.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mClickSound.prepare();
			mClickSound.seekTo(0);
			mClickSound.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips the prefix and splits on backslashes into name, address, phone, city and more; the
	 * last field holds an optional detail tag and the " ID:" code. Example:
	 * "Pname\Addr\010(tag:note) ID:abc" gives name "Pname", address "Addr", phone "010", detail
	 * "note", code "abc" and an empty city.
	 */
	private POIObject msgToPoi(String message) {
		POIObject poi = null;
		if (message == null) {
			return poi;
		}
		try {
			String idTag = " ID:";
			String detailTag = "(附加信息:";
			if (message.indexOf(idTag) == -1) {
				return poi;
			}
			String tmp = message.substring("[图吧服务]".length());
			// The regex "\\\\" matches one literal backslash.
			String[] tmpArrs = tmp.split("\\\\");
			if (tmpArrs.length < 3) {
				return poi;
			}
			String name = tmpArrs[0];
			String address = tmpArrs[1];
			String phone = "";
			String city = "";
			// With four or more fields, the third field is the phone and the fourth the city; with
			// exactly three, the phone is the text of the third field before the detail tag, and
			// it stays empty if that tag is missing or at index 0.
			if (tmpArrs.length > 3) {
				phone = tmpArrs[2];
				city = tmpArrs[3];
			} else {
				int pos = tmpArrs[2].indexOf(detailTag);
				if (pos > 0) {
					phone = tmpArrs[2].substring(0, pos);
				}
			}
			String tmpElse = tmpArrs[tmpArrs.length - 1];
			int idPos = tmpElse.indexOf(idTag);
			if (idPos == -1) {
				return poi;
			}
			String sLatLon = tmpElse.substring(idPos + idTag.length());
			// Index 0 of the decoded array is used as the longitude and index 1 as the latitude; a
			// POI is built only if both exist and are non-negative.
			int[] latlon = MUtils.decodeID(sLatLon);
			String detail = "";
			int pos = tmpElse.indexOf(detailTag);
			if (pos >= 0) {
				// Ending at idPos - 1 drops the one character just before " ID:", such as the
				// closing ")".
				detail = tmpElse.substring(pos + detailTag.length(), idPos - 1);
			}
			String etcName = "";
			if (tmpArrs.length > 4) {
				// With five or more fields, the type name is the last field's text before the
				// detail tag, or before " ID:" when there is no tag.
				etcName = tmpElse.substring(0, pos >= 0 ? pos : idPos);
			}
			if ((latlon.length >= 2) && (latlon[0] >= 0) && (latlon[1] >= 0)) {
				poi = new POIObject();
				poi.setName(name);
				poi.setAddress(address);
				poi.setPhone(phone);
				poi.setDetail(detail);
				poi.setTypeName(etcName);
				poi.setLat(latlon[1]);
				poi.setLon(latlon[0]);
				poi.setRegionName(city);
			}

		} catch (Exception e) {
			// Any exception while parsing yields null, never a partly filled POI.
			e.printStackTrace();
			poi = null;
		}
		return poi;
	}

	/**
	 * Uses the same scan as exit: true when any of up to 10 running tasks has a top activity in
	 * this package.
	 */
	private boolean isAppRuning(Context context) {
		String selfPackageName = context.getPackageName();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskList = am.getRunningTasks(10);

		if (taskList != null && taskList.size() > 0) {
			for (int i = 0; i < taskList.size(); i++) {
				RunningTaskInfo task = taskList.get(i);
				String className = task.topActivity.getClassName();
				if (className.startsWith(selfPackageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the given component as a launcher entry with showSmsList set; NEW_TASK, SINGLE_TOP and
	 * CLEAR_TOP reuse an existing instance and clear activities above it. The old notification is
	 * cancelled, then a new one is posted under NOTIFY_ID.
	 */
	public void LocSMSNotified(Context context, ComponentName componentName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("showSmsList", true);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFY_ID);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification(R.drawable.ic_sms_reply, context.getResources().getString(R.string.get_new_loc_message),
				System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), context.getResources().getString(
				R.string.get_new_loc_message), pi);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The pattern in milliseconds is a 100 delay, 250 on, 100 off, 500 on.
		notification.vibrate = new long[] { 100, 250, 100, 500 };
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Differs from the public overload in targeting a class, adding the extra "sms" instead of
	 * showSmsList, and setting no task flags.
	 */
	private void LocSMSNotified(Context context, Class mClass) {
		Intent intent = new Intent(context, mClass);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra("sms", true);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFY_ID);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification(R.drawable.ic_sms_reply, context.getResources().getString(R.string.get_new_loc_message),
				System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), context.getResources().getString(
				R.string.get_new_loc_message), pi);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = new long[] { 100, 250, 100, 500 };
		notificationManager.notify(NOTIFY_ID, notification);
	}

	public static void cancelSMSNotify(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFY_ID);
	}

	/**
	 * Returns the first name in name order among phone entries whose number equals num exactly, or
	 * null when none match; the cursor is closed in both cases.
	 */
	public static String getContactName(Context context, String num) {
		String name = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Contacts.Phones.CONTENT_URI, new String[] { "name" }, "number=?",
				new String[] { String.valueOf(num) }, "name");
		if ((c != null) && (c.getCount() > 0)) {
			c.moveToFirst();
			name = c.getString(0);
		}
		if (c != null) {
			c.close();
		}
		return name;
	}

	/**
	 * This receiver sends the first action when it relays; the second marks broadcasts relayed to
	 * it, which it neither aborts nor relays back.
	 */
	private final static String MAPBAR_MAP_SMS_SERVICE = "mapbar.sms.intent.MAP_TO_NAVI";
	private final static String MAPBAR_NAVI_SMS_SERVICE = "mapbar.sms.intent.NAVI_TO_MAP";

	/**
	 * 将短信广播转发给导航
	 */
	private void sendBroadcastToNavi(Context context, Object[] messages) {
		Intent intentForNavi = new Intent(MAPBAR_MAP_SMS_SERVICE);
		intentForNavi.putExtra("pdus", messages);
		// Only receivers that hold RECEIVE_SMS get the relayed PDUs.
		context.sendBroadcast(intentForNavi, Manifest.permission.RECEIVE_SMS);
	}

}
