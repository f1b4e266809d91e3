/*
 * Robolectric test of the start-up location check: shadow services switch the GPS provider off and
 * report a GPS feature before the app starts, then the test reads the dialog that start-up shows
 * and follows its open button to the intent it launches.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: with GPS (and Wi-Fi) off the start shows the GPS/Wi-Fi check on the index page; "打开" opens the system location settings. */
@RunWith(RobolectricTestRunner.class)
public class NetGpsCheckJobTest {

    @Test
    public void gpsOffShowsCheckAndOpenGoesToLocationSettings() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both shadow settings are made before startToIndex, so the state is already in place when
        // the start-up runs.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        MainActivity activity = AppRun.startToIndex();

        // getLatestDialog gives the last dialog shown, or null when none was, hence the null
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        TextView title = dialog.findViewById(R.id.title_text);
        assertEquals("开启GPS和WiFi，定位更准确", title.getText().toString());

        // The button is found by its label inside the dialog's window rather than by id.
        AppRun.findText(dialog.getWindow().getDecorView(), "打开").performClick();
        AppRun.idle();
        // The application shadow records started intents; this takes the next one queued after the
        // click.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

}
