/*
 * Runs a one-shot relaunch: after a one-second delay it starts the app's launcher activity as a
 * new task, then stops itself.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 重启应用：在单独的进程中运行（主进程退出后仍在），稍后重新打开应用，然后结束自己
 */
public class RestartService extends Service {
	/** 等主进程退出后再打开 */
	private static final long RESTART_DELAY = 1000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This Handler is bound to the main thread, where onStartCommand runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
				if (launch != null) {
					launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launch);
				}
				stopSelf();
			}
		}, RESTART_DELAY);
		// Not sticky, so if the process is killed the system does not recreate the service to redo
		// the relaunch.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
