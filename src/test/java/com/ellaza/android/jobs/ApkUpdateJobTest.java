package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.manager.download.ApkUpdateManager;
import java.io.File;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: when the new version's download has finished, tapping its notification opens the package installer on the APK and clears the notification. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateJobTest {

    @Test
    public void tappingTheFinishedNotificationInstallsTheApk() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        File apk = new File(ApkUpdateManager.getApkDirectory(), "navi_10.1.0.apk");
        apk.createNewFile();
        // What the download listener does: the progress notification, then the finished one.
        NotificationHelper.getInstance().showUpdateNotification(activity);
        NotificationHelper.getInstance().showUpdateFinished(activity, apk.getPath());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(NotificationHelper.UPDATE_NOTIFICATION_ID)
                .contentIntent).getSavedIntent();

        AppRun.newIntent(activity, tapped);
        AppRun.idle();

        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/navi_10.1.0.apk"));
        assertEquals(0, shadowOf(notifications).size());
    }
}
