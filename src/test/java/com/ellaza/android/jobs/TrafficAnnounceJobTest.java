package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.announce.AnnounceManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.prefs.SettingPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 36: with route and incident announcements on, the cruise on the map (the speed-camera centre) starts the
 * periodic road-condition and event searches. They ask the traffic service only once two GPS positions are
 * recorded (two fixes make them here); the service's client then fails before the network (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficAnnounceJobTest {

    @Test
    public void cruiseRecordsTrackForAnnouncements() {
        SettingPrefs.routeAndIncidentBroadcast.set(true);
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.id_map_icon_toolkit);
        SpeedCameraJobTest.tapMenuItem(a.findViewById(R.id.tools_bottom_menu), 0);
        assertTrue(AppRun.current() instanceof ElectronEyeCenterPage);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();

        // entering the cruise starts the periodic road-condition and event searches
        assertTrue(AnnounceManager.enabled);
        assertTrue(ReflectionHelpers.getField(AnnounceManager.InstanceHolder.instance, "roadConditionTask") != null);
        assertTrue(ReflectionHelpers.getField(AnnounceManager.InstanceHolder.instance, "eventTask") != null);

        // two GPS fixes make the track the next period's searches are built from
        AppRun.giveFix(a, 116.40374, 39.90990);
        AppRun.giveFix(a, 116.40474, 39.90990);
        assertTrue(((java.util.Collection<?>) ReflectionHelpers.getField(AnnounceManager.InstanceHolder.instance, "recentLocations")).size() > 1);
    }

}
