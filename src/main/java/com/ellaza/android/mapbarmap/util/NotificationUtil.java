/*
 * Posts an ongoing, low-importance notification that reopens MapViewActivity, and removes it
 * again. Both actions use the same fixed id, so showNoti replaces an earlier notice instead of
 * adding a second one, and cancelNotify removes it. Each call also passes the shown state to the
 * application through setNotify when the application context is a MapApplication.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ellaza.android.mapbarmap.MapApplication;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;

/**
 * 程序转到后台时在通知栏显示"正在后台运行"，点击回到地图界面；回到前台时取消
 */
public class NotificationUtil {

	private static final int NOTIFY_ID = 0x4D415001;

	private static final String CHANNEL_ID = "map_running";

	private final Context mContext;

	public NotificationUtil(Context context) {
		mContext = context;
	}

	/**
	 * 显示后台运行的通知
	 */
	public void showNoti() {
		Context ctx = mContext.getApplicationContext();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O, a notification is only shown through an existing channel. Creating a
			// channel with the same id again does not add a second one.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		Intent intent = new Intent(ctx, MapViewActivity.class);
		// NEW_TASK is needed because the intent starts from the application context. SINGLE_TOP
		// reuses the map screen when it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String name = ctx.getString(R.string.app_name);
		// setOngoing stops the user from swiping the notice away, so cancelNotify is what removes
		// it.
		Notification notification = new NotificationCompat.Builder(ctx, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon_small)
				.setContentTitle(name)
				.setContentText(name + "正在后台运行")
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.setWhen(System.currentTimeMillis())
				.build();
		nm.notify(NOTIFY_ID, notification);
		setAppNotify(true);
	}

	/**
	 * 取消后台运行的通知
	 */
	public void cancelNotify() {
		NotificationManager nm = (NotificationManager) mContext.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(NOTIFY_ID);
		}
		setAppNotify(false);
	}

	private void setAppNotify(boolean notify) {
		Context app = mContext.getApplicationContext();
		// Any other application class is left untouched.
		if (app instanceof MapApplication) {
			((MapApplication) app).setNotify(notify);
		}
	}
}
