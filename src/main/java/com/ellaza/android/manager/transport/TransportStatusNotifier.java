/*
 * Shows one ongoing, low-importance notification for the phone-side transport service, always
 * under the same id, so each call replaces the previous one. notifyStateChanged reads isRunning
 * from the server manager and the target's connection state from the controller. A stopped service
 * cancels the notification; a connected target shows the connected text plus the device name when
 * known; anything else shows the waiting text. Tapping the notification opens MainActivity.
 */
package com.ellaza.android.manager.transport;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 在通知栏显示手机端传输服务的状态：等待车机连接、已连接；服务停止时取消通知
 */
public class TransportStatusNotifier {
	private static final int NOTIFICATION_ID = 1048598;

	private static final class InstanceHolder {
		private static final TransportStatusNotifier INSTANCE = new TransportStatusNotifier();
	}

	public static TransportStatusNotifier getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private TransportStatusNotifier() {
	}

	/**
	 * 服务正在启动，等待车机连接
	 */
	public void notifyServerStarting() {
		show(GlobalUtil.getContext().getString(R.string.transport_connecting));
	}

	/**
	 * 按服务和目标车机的当前状态更新通知
	 */
	public void notifyStateChanged() {
		TransportServerManager server = TransportServerManager.InstanceHolder.INSTANCE;
		if (!server.isRunning()) {
			getNotificationManager().cancel(NOTIFICATION_ID);
		} else if (TransportServerController.InstanceHolder.INSTANCE.isTargetClientConnected()) {
			String name = server.getTargetDeviceName();
			String text = GlobalUtil.getContext().getString(R.string.transport_connected);
			// For example, if the connected string were Connected and the name Car, the text
			// becomes "Connected Car"; with no name, only the string shows.
			show(name == null ? text : text + " " + name);
		} else {
			show(GlobalUtil.getContext().getString(R.string.transport_connecting));
		}
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) GlobalUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void show(String text) {
		Context context = GlobalUtil.getContext();
		String channelId = context.getString(R.string.transport_channel_id);
		NotificationManager manager = getNotificationManager();
		// Channels exist only from Android O on; re-creating a channel with the same id does not
		// change its importance, so repeating this on every show is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(channelId,
					context.getString(R.string.transport_channel_name), NotificationManager.IMPORTANCE_LOW));
		}
		Intent intent = new Intent(context, MainActivity.class);
		// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
		// UPDATE_CURRENT refreshes an existing intent with request code 0 instead of creating a
		// second one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
				| PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.icon_small)
				.setContentTitle(context.getString(R.string.transport_channel_name))
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.build();
		// Ongoing keeps the user from swiping it away; in this code, only the cancel in
		// notifyStateChanged removes it.
		manager.notify(NOTIFICATION_ID, notification);
	}
}
