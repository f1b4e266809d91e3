package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.IndexPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 15: in the car (landscape) layout the index shows the status bar; it opens its panel, whose Wi-Fi item opens the Wi-Fi settings (no head-unit settings app here). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CarStatusBarJobTest {

    @Test
    public void statusBarPanelOpensWifiSettings() {
        MainActivity activity = AppRun.startToIndex();
        assertTrue(AppRun.current() instanceof IndexPage);
        View statusBar = activity.findViewById(R.id.id_map_icon_status_bar);
        assertTrue(statusBar != null && statusBar.isShown());

        statusBar.performClick();
        AppRun.idle(1);
        View wifi = activity.findViewById(R.id.id_status_expand_wifi);
        assertTrue(wifi != null && wifi.isShown());
        wifi.performClick();
        AppRun.idle();
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
    }
}
