/*
 * Runs as an unbound background service that, while alive, listens for screen-on, screen-off and
 * system-dialog-close broadcasts. All three receivers are registered in onCreate and unregistered
 * in onDestroy. When the home key closes system dialogs and the task below the top one shows this
 * app, a chooser, a resolver or the launcher, it posts a notification and marks the application as
 * hung up.
 */
package com.ellaza.android.mapbarmap;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ellaza.android.mapbarmap.util.NotificationUtil;

import java.util.List;

public class LockActionService extends Service {
	public UnLockActionReceiver receiver;// 开屏锁屏广播
	public LockActionReceiver receiver2;
	public CloseSystemDialogsIntentReceiver mCloseSystemDialogsReceiver;

	/**
	 * Returns null, so clients can only start this service, not bind to it.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		// 注册监听系统广播
		super.onCreate();
		IntentFilter filter_dialog = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		registerReceiver(mCloseSystemDialogsReceiver, filter_dialog);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		receiver = new UnLockActionReceiver();
		receiver2 = new LockActionReceiver();
		registerReceiver(receiver, filter);
		registerReceiver(receiver2, filter2);

	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCloseSystemDialogsReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);

	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Two tasks are requested because the decision uses the second one, at index 1; if
				// fewer than two come back, the check ends.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
				// 需要上一个任务的顶层界面
				if (tasks == null || tasks.size() < 2) {
					return;
				}
				ComponentName cn = tasks.get(1).topActivity;

				// Matching is by substring of the component's string form, so any activity whose
				// package or class name contains one of these strings qualifies.
				if (cn.toString().contains("com.ellaza.android.mapbarmap")
						|| cn.toString().contains(
								"com.android.internal.app.ChooserActivity")
						|| cn.toString().contains(
								"com.android.internal.app.ResolverActivity")
						||

						cn.toString().contains(
								"com.android.launcher.Launcher")) {
					NotificationUtil util = new NotificationUtil(
							getApplicationContext());
					util.showNoti();
					MapApplication ma = (MapApplication) getApplication();
					ma.setHangUp(true);
				}
			}

		}
	}
}
