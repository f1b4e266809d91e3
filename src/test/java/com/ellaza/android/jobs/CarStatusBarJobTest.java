/*
 * Starts the app in landscape at the index page, gives it a GPS fix, and reads the clock that the
 * time view's background drew. It then taps the status bar to open the panel and waits for the
 * weather, which arrives later than the tap. Finally it taps the panel's Wi-Fi item and checks
 * which activity was started. The fix has to come before the panel opens, because the panel shows
 * the weather of that place.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.WeatherInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.IndexPage;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 15: in the car (landscape) layout the index shows the status bar with the time; it opens its panel, which
 * shows the weather of the place the GPS gives (北京) and whose Wi-Fi item opens the Wi-Fi settings (no head-unit
 * settings app here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CarStatusBarJobTest {

    @Test
    public void statusBarShowsTimeAndItsPanelTheWeather() throws InterruptedException {
        // The clock is read before the app starts and again after the time is taken. The drawn
        // time must fall between the two. HH:mm strings compare in time order, so "09:59" <
        // "10:00".
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        String before = clock.format(new Date());
        MainActivity activity = AppRun.startToIndex();
        assertTrue(AppRun.current() instanceof IndexPage);
        AppRun.giveFix(activity, 116.40374, 39.90990);
        View statusBar = activity.findViewById(R.id.id_map_icon_status_bar);
        assertTrue(statusBar != null && statusBar.isShown());
        // The time is not a TextView's text. It is read by reflection from the timeText field of
        // the view's background drawable.
        String time = ReflectionHelpers.getField(activity.findViewById(R.id.id_status_time).getBackground(), "timeText");
        // The time is passed as the assertion message, so a failure prints the value that was
        // drawn.
        assertTrue(time, time.compareTo(before) >= 0 && time.compareTo(clock.format(new Date())) <= 0);

        statusBar.performClick();
        AppRun.idle(1);
        View weather = activity.findViewById(R.id.id_status_expand_weather);
        // Polls up to 50 times, 100 ms apart (about 5 s), and idles each round so the weather
        // result can be delivered. The loop ends early once the view is visible.
        for (int i = 0; i < 50 && weather.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
        assertEquals(View.VISIBLE, weather.getVisibility());
        // The shown weather is likewise read by reflection, from the weatherInfo field of the
        // view's background.
        WeatherInfo shown = ReflectionHelpers.getField(weather.getBackground(), "weatherInfo");
        // Joins city, weather and today's temperature with spaces, so a single comparison checks
        // all three.
        assertEquals("北京 晴 18", shown.getCity() + " " + shown.getWeather() + " " + shown.getNowDayTemperature());

        View wifi = activity.findViewById(R.id.id_status_expand_wifi);
        assertTrue(wifi != null && wifi.isShown());
        wifi.performClick();
        AppRun.idle();
        // The application's shadow records the intent the Wi-Fi click started;
        // getNextStartedActivity returns it.
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
    }
}
