/*
 * Tab-host activity with the same shared lifecycle logic: font scale fixed at 1, screen and
 * SMS-sent receivers held only while started, and the search key and flagged intents turned into
 * result codes that finish the tab host. onPause and onResume coordinate through static flags in
 * ResultContainer. Leaving the foreground sets isAppBackground, asks the SmsAttentionService
 * action to stop GPS and posts ongoing notification 1003 pointing at a task topped by this
 * package. The next resume clears the flag, asks for startGPS and cancels 1003. The search key and
 * a showSmsList request always finish here, with codes 2 and 1.
 */
package com.ellaza.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ellaza.android.map.sms.SMSReceiver;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ResultContainer;

import java.util.List;

public class MTabActivity extends TabActivity {
    /**
     * Set only while registered; the null checks make register and unregister safe to repeat.
     */
    private ScreenControlReceiverBroadCast screenReceiver = null;
    private SmsReceiverBroadCast smsReceiver = null;

    /**
     * Holds the showSmsList extra from the latest onNewIntent.
     */
    private boolean showSmsList;
    /**
     * Action of the broadcast whose result code drives the sending toast.
     */
    private final static String SENTNAME = "OUTCALL_SENT_COUPON";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Any scale other than 1, for example 0.85, is rewritten to 1 before the superclass sees
        // the configuration.
        if (newConfig.fontScale != 1) {
            newConfig.fontScale = 1;
        }
        super.onConfigurationChanged(newConfig);
    }

    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so receivers work only while the tab host is
        // started.
        registerScreenReceive();
        registerSmsReceive();
    }

    public void onStop() {
        unregisterScreenReceive();
        unregisterSmsReceive();
        super.onStop();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The search key is consumed and always finishes the tab host with result code 2.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            setResult(2);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public boolean onSearchRequested() {
        // False keeps the system search UI from opening.
        return false;
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
        // Cleared first so the unread-SMS toast and the cancel of the SMS notification happen once
        // per arrival.
        if (ResultContainer.haveSmsButnoAlert) {
            ResultContainer.haveSmsButnoAlert = false;

            String msg = "您有新的未读位置短信！";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            SMSReceiver.cancelSMSNotify(this);
        }
        // Set by a pause that left the app; the first resume clears it and requests startGPS.
        if (ResultContainer.isAppBackground) {
            ResultContainer.isAppBackground = false;
            Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
            in.putExtra("startGPS", true);
            startService(in);
        }
        // Cancels notification 1003 on every resume.
        cancelNotify(1003, this);
    }

    public void onPause() {
        // Runs before super.onPause; false also covers SysErrDialogActivity on top and lookup
        // failures.
        if (!checkAppRuning()) {
            ResultContainer.isAppBackground = true;
            Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
            in.putExtra("stopGPS", true);
            startService(in);

            ActivityManager activtyManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Up to 10 tasks are searched for the first with a top activity whose class starts
            // with the package name; no match means GPS stops with no notification.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager
                    .getRunningTasks(10);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                for (int i = 0; i < runningTaskInfos.size(); i++) {
                    ActivityManager.RunningTaskInfo temp = runningTaskInfos.get(i);
                    String appName = temp.topActivity.getClassName();
                    String packageName = this.getPackageName();
                    if (appName.startsWith(packageName)) {
                        showNotification(1003, temp.topActivity);
                        break;
                    }
                }
            }
        }
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Missing keys read as false; with no flag set the intent is ignored.
            if (bundle != null) {
                showSmsList = bundle.getBoolean("showSmsList");
                showSmsList = bundle.getBoolean("showSmsList");
                // Finishes with result code 1 so the caller can show the SMS list.
                if (showSmsList) {
                    setResult(1);
                    finish();
                } else {
                    boolean mapbargeo = bundle.getBoolean("mapbargeo");
                    boolean poi = bundle.getBoolean("poi");
                    boolean http = bundle.getBoolean("http");
                    boolean geo = bundle.getBoolean("geo");
                    boolean content = bundle.getBoolean("content");

                    boolean abdest = bundle.getBoolean("abdest");
                    boolean abfavor = bundle.getBoolean("abfavor");
                    boolean mapbarservice = bundle.getBoolean("mapbarservice");

                    // First match wins, in this order: mapbargeo, geo or content give 3, poi or
                    // http 4, abdest 5, abfavor 6, mapbarservice 7. Extras with abdest and abfavor
                    // both true give 5.
                    if (mapbargeo || geo || content) {
                        // getIntent now returns this intent for the rest of the activity's life.
                        setIntent(intent);
                        setResult(3);
                        finish();
                    } else if (poi || http) {
                        setIntent(intent);
                        setResult(4);
                        finish();
                    } else if (abdest) {

                        setIntent(intent);
                        setResult(5);
                        finish();
                    } else if (abfavor) {

                        setIntent(intent);
                        setResult(6);
                        finish();
                    } else if (mapbarservice) {
                        setIntent(intent);
                        setResult(7);
                        finish();
                    }
                }

            }
        }

    }

    /**
     * 检测当前app是否正在运行
     */
    private boolean checkAppRuning() {
        try {
            String packageName = this.getPackageName();
            // Asks for one task only; an empty result makes get(0) throw and the catch yields
            // false.
            ActivityManager activtyManager = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // 0表示正在运行或者是最近运行的
            ActivityManager.RunningTaskInfo runningTaskInfo = activtyManager.getRunningTasks(1)
                    .get(0);
            String appName = runningTaskInfo.topActivity.getClassName();
            if (appName.equals(packageName + ".SysErrDialogActivity")) {// 当前活动是错误提示对话框，认为是APP非运行状态
                return false;
            }
            // With package name p, a top class p.Home returns true; a class of another package
            // returns false.
            if (appName.startsWith(packageName)) {
                return true;
            }
        } catch (Exception e) {
        }
        // Also the result of any exception swallowed above.
        return false;
    }

    public void unregisterScreenReceive() {
        if (screenReceiver != null) {
            // A single unregister removes both filter registrations.
            this.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    public void registerScreenReceive() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenControlReceiverBroadCast();
            // Same receiver registered for both actions; onReceive branches on the action.
            this.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            this.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
    }

    public void registerSmsReceive() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiverBroadCast();
            this.registerReceiver(smsReceiver, new IntentFilter(SENTNAME));
        }
    }

    public void unregisterSmsReceive() {
        if (smsReceiver != null) {
            this.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Sends stopGPS on screen off and startGPS on screen on; other actions are ignored.
     */
    private class ScreenControlReceiverBroadCast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
                in.putExtra("stopGPS", true);
                startService(in);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
                in.putExtra("startGPS", true);
                startService(in);
            }
        }
    }

    private void showNotification(int id, ComponentName componentName) {
        Notification notification = new Notification(R.drawable.icon,
                getResources().getString(R.string.app_name), System.currentTimeMillis());
        // CLEAR_TOP with SINGLE_TOP reuses the running instance of the target activity rather than
        // stacking a new one.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this, getString(R.string.app_name),
                getString(R.string.app_running), contentIntent);
        // Cannot be swiped away, but a tap removes it, and onResume cancels it as well.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing id 1003 replaces any earlier notification rather than stacking another.
        notificationManager.notify(id, notification);

    }

    private void cancelNotify(int id, android.content.Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Works only for the id used in showNotification, 1003.
        notificationManager.cancel(id);
    }

    private class SmsReceiverBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only RESULT_OK counts as success; every other code shows the failure toast.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(MTabActivity.this, R.string.loc_message_sending_success,
                        3000).show();
                break;
            default:
                Toast.makeText(MTabActivity.this, R.string.loc_message_sending_fail,
                        3000).show();
                break;
            }
        }
    }
}
