/*
 * Schedules a repeating wake-up alarm that broadcasts the WAKE_UP action about once a minute, with
 * the first alarm one minute from now.
 */
package com.ellaza.android.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class ActivityClock {
    private static AlarmManager alarmManager = null;

    public synchronized static void startActivityClock(Context context) {
        try {
            // 设置间隔1分钟的时钟
            if (alarmManager == null && context != null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("android.intent.action.mapbar.activity.WAKE_UP"), 0);
                long firstTime = SystemClock.elapsedRealtime();
                // 添加一分钟的延迟
                firstTime += 60 * 1000;
                // 周期间隔为1分钟
                int period = 60 * 1000;
                // ELAPSED_REALTIME_WAKEUP wakes the device and ignores wall-clock changes, and the
                // inexact variant lets the system batch the one-minute period.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, period, pendingIntent);
                System.out.println("[ActivityClockStarted]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
