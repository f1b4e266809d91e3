/*
 * Publishes a newer version to the local UpdateService, then opens the update check from the about
 * page and follows the result through a dialog, a download notification and an install intent. The
 * check and the download finish asynchronously. Two loops therefore poll up to fifty times each,
 * sleeping 100 ms and idling once per round, for roughly five seconds at most. The finished
 * notification's content intent is fed back to MainActivity as a new intent. The test then asserts
 * that the install activity was started and that no notification remains.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.mapbarmap.R;
import localserver.UpdateService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6: with a newer version on the store, "my" -> 关于 -> 软件更新 finds it (发现新版本 with its notes); 立即更新
 * downloads its APK under a progress notification, and tapping the finished notification opens the package
 * installer on the APK and clears the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateJobTest {

    @Test
    public void newerVersionIsFoundDownloadedAndInstalled() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        // Version code 820030000 and name "10.1.0" make up the published update; the name
        // reappears in the APK file name asserted at the end.
        UpdateService.publish(activity.getPackageName(), 820030000, "10.1.0", "新增路况订阅提醒");
        AppRun.click(activity, R.id.tv_my);
        AppRun.click(activity, R.id.v_user_about);
        AppRun.click(activity, R.id.v_user_about_software_updata);
        Dialog dialog = null;
        // The loop stops once a dialog exists and is showing, and gives up after fifty rounds.
        for (int i = 0; i < 50 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(100);
            AppRun.idle(1);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("新增路况订阅提醒", ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString());

        // dialog_btn2 is the update-now button, which starts the download under the notification
        // polled below.
        dialog.findViewById(R.id.dialog_btn2).performClick(); // 立即更新
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification finished = null;
        // The update notification can exist before the download ends, so the loop waits for a
        // contentIntent, which the finished notification is asserted to have.
        for (int i = 0; i < 50 && (finished == null || finished.contentIntent == null); i++) {
            Thread.sleep(100);
            AppRun.idle(1);
            finished = shadowOf(notifications).getNotification(NotificationHelper.UPDATE_NOTIFICATION_ID);
        }
        assertNotNull(finished.contentIntent);
        // The shadow hands back the intent that the PendingIntent wraps, and delivering it as a
        // new intent acts as the user's tap on the notification.
        AppRun.newIntent(activity, shadowOf(finished.contentIntent).getSavedIntent());
        AppRun.idle();

        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/navi_10.1.0.apk"));
        // An empty notification list shows that handling the tap cleared the update notification.
        assertEquals(0, shadowOf(notifications).size());
    }
}
