package com.ellaza.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.widget.MapNaviTopTitleBar;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.prefs.SettingPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 28: turn-by-turn guidance — with a GPS fix at 北京站, the "navigate now" intent (actionType=auto_navi to
 * 天安门's lat/lon) routes from the own position and starts guidance; each fix the device gives moves the car
 * along the route, the distance left counts down, the speed icon is tall enough to draw its number (centred 25 dp
 * below its top) above its km/h (16.5 dp above its bottom), and past the end the arrival ends navigation on the
 * index page.
 * With the screen-on setting off, guidance keeps the screen on, in landscape too after a turn.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviGuidanceJobTest {

    @Test
    public void navigateNowIntentGuidesToArrival() throws Exception {
        SettingPrefs.screenPowerSwitch.set(false);
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 116.41560, 39.90150);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("actionType", "auto_navi");
        intent.putExtra("endType", "normal");
        intent.putExtra("lat", "39.90872");
        intent.putExtra("lon", "116.39750");
        AppRun.newIntent(activity, intent);
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof NaviCenterPage);
        assertTrue(NaviStatus.REAL_NAVI.isActive());
        // the device turns: the landscape layout's guidance keeps the screen on
        AppRun.turn(AppRun.controller, true);
        assertTrue(AppRun.current().getViewer().getContentView().getKeepScreenOn());
        AppRun.turn(AppRun.controller, false);

        AppRun.giveFix(activity, 116.40800, 39.90400);
        int left = NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRemainDistance();
        AppRun.giveFix(activity, 116.39900, 39.90650, 13.9f);   // 50 km/h shows the speed icon
        assertTrue(NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRemainDistance() < left);
        View speed = activity.findViewById(R.id.id_map_icon_speed);
        assertTrue(speed.isShown() && speed.getHeight() >= 60 * activity.getResources().getDisplayMetrics().density);

        AppRun.giveFix(activity, 116.38700, 39.90730);   // past 天安门
        assertFalse(NaviStatus.NAVIGATING.isActive());
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof IndexPage);
    }

    /** The old map's guidance top bar (the map's, and one in every continue dialog) taken off its window is let go: the navigation manager no longer keeps it. */
    @Test
    public void oldMapTopBarOffItsWindowIsLetGo() throws InterruptedException {
        assertTrue(OldActivitiesStartTest.letGoOffItsWindow(c -> new MapNaviTopTitleBar(c, Robolectric.buildAttributeSet().build())));
    }
}
