/*
 * Keeps an ongoing notification up while navigation is active and stops the service at once
 * otherwise. onCreate builds the notification in one of two ways. On Android O and above it first
 * registers a low-importance channel, and below O it uses the support-library builder. Both paths
 * post under the same notification id. onBind returns null, so the service can only be started,
 * and onDestroy takes the notification down again.
 */
package com.ellaza.android.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ForgroundService extends Service {
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();

		// Navigation state is checked only once, at creation. If navigation is inactive, the
		// service asks to stop itself and builds no notification.
		if (!NaviStatus.NAVIGATING.isActive()) {
			stopSelf();
		} else {

			// Tapping the notification opens MainActivity.
			PendingIntent pi = PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class), 0);

			String channel_id = getString(R.string.navi_forground_channel_id);
			String channel_name = getString(R.string.navi_forground_chanel_name);
			// Channels exist only from API 26, and the channel must be registered before a
			// notification naming its id is posted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(
						channel_id,
						channel_name,
						NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(true);
				channel.setLightColor(Color.RED);
				channel.setShowBadge(false);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// With no NotificationManager, no channel is created and startForeground is not
				// called in this onCreate; the case is only logged.
				if (manager != null) {

					manager.createNotificationChannel(channel);

					Notification notification = new Notification.Builder(this)
							.setChannelId(channel_id)
							.setSmallIcon(R.drawable.icon_small)
							.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
							.setContentTitle(getString(R.string.navigating))
							.setContentText(getString(com.ellaza.enavi.ar.jni.R.string.app_name))
							.setContentIntent(pi)
							.setAutoCancel(false)
							.setWhen(System.currentTimeMillis())
							.getNotification();

					notification.defaults = Notification.DEFAULT_SOUND;

					startForeground(R.id.forground_services_notification_id, notification);
				} else {
					if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
						Log.i(LogTag.NAVI, " -->> " + ", this = " + this + ",  NotificationManager = null,  通知通道创建失败 ");
					}
				}

			} else {
				// Below O no channel is needed, and setSound(null) posts the notification
				// silently.
				startForeground(R.id.forground_services_notification_id, new NotificationCompat.Builder(this)
						.setContentIntent(pi)
						.setContentTitle(getString(R.string.navigating))
						.setSmallIcon(R.drawable.icon_small)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
						.setContentText(getString(com.ellaza.enavi.ar.jni.R.string.app_name))
						.setAutoCancel(false)
						.setSound(null)
						.setWhen(System.currentTimeMillis())
						.build());
			}

		}


	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true also removes the notification.
		stopForeground(true);
	}
}
