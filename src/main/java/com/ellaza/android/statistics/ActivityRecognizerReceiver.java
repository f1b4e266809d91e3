/*
 * Handles the periodic wake-up broadcasts and appends timestamped lines to a text log on external
 * storage. While an intent is handled, a partial wake lock keeps the device awake. onReceive
 * installs a crash handler tagged with the action, logs the action, passes the intent to
 * ClockHelper.ActionHandler and then releases the lock. startServices starts the one-minute alarm
 * and the network clock, and CrashLogHandler also uses writeLog.
 */
package com.ellaza.android.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.ellaza.android.mapbarmap.util.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ActivityRecognizerReceiver extends BroadcastReceiver {
    /**
     * This is resolved once, when the class loads.
     */
    private static String logDir = Environment.getExternalStorageDirectory().getPath() + "/mapbar/obd";

    /**
     * It is synchronized on the class so that concurrent writers, including the crash handler, do
     * not interleave their lines. Each call opens the file in append mode.
     */
    public static synchronized void writeLog(String log) {
        // 创建目录
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 创建文件
        String logName = logDir + "/reconganizer.txt";
        File logFile = new File(logName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        {
            long currentTime = System.currentTimeMillis();
            // The kk pattern prints hours from 1 to 24, so midnight shows as 24. The prefix ends
            // with a space before the message.
            SimpleDateFormat df = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault());
            String formatTime = df.format(new Date(currentTime));

            FileWriter fw = null;
            try {
                fw = new FileWriter(logFile, true);
                fw.write(formatTime);
                fw.write(log);
                fw.flush();
                fw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("[ActivityRecognizer]", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("[ActivityRecognizer]", e.getMessage());
            } finally {
                IOUtils.closeStream(fw);
            }
        }
    }
    
    /**
     * The field is static so that the lock acquired in one onReceive call is the one released at
     * its end. Null means no lock is held.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Each starter sets itself up only on its first call with a non-null context, so repeated
     * calls are harmless.
     */
    public static synchronized void startServices(Context context) {
        try {
            ActivityClock.startActivityClock(context);
            ClockManager.ensureClock(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final synchronized void onReceive(Context context, Intent intent) {
        // The lock is taken only when the app holds WAKE_LOCK and no lock is held already.
        if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "[ActivityRecognizer]");
                if (wakeLock != null) {
                    writeLog("Acquire the WakeLock!\r\n");
                    wakeLock.acquire();
                }
            }
        }

        String action = intent == null ? "No Action" : intent.getAction();
        // 首先注册异常处理
        CrashLogHandler crashLogHandler = new CrashLogHandler(action);
        Thread.setDefaultUncaughtExceptionHandler(crashLogHandler);

        // 测试日志
        if (intent != null) {
            writeLog("Action: " + intent.getAction() + "\r\n");
        } else {
            writeLog("Intent is null!\r\n");
        }

        ClockHelper.ActionHandler.handle(context, intent);

        // 获取到WakeUp权限
        if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED) {
            if (wakeLock != null) {
                // Clearing the field after release lets the next broadcast create a fresh lock.
                if (wakeLock.isHeld()) {
                    writeLog("Release the WakeLock!\r\n");
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        }
    }
}
