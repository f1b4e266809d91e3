package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.StarMapPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 35: the layers panel's "star map" item opens the satellite star map; once the GPS is connected (the engine reports
 * it after taking the first fix) the title says so and a fix shows its accuracy, altitude and location code.
 */
@RunWith(RobolectricTestRunner.class)
public class StarMapJobTest {

    @Test
    public void layersPanelOpensStarMapAndAFixShowsOnIt() {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.id_map_icon_toolkit);
        SpeedCameraJobTest.tapMenuItem(a.findViewById(R.id.tools_bottom_menu), 2);
        assertTrue(AppRun.current() instanceof StarMapPage);
        View page = AppRun.current().getViewer().getContentView();
        assertEquals("GPS连接中", text(page, R.id.tv_title_gps_status));

        AppRun.giveFix(a, 116.3975, 39.9085);
        AppRun.giveFix(a, 116.3975, 39.9085);   // the next second's fix: the GPS connected with the first

        assertEquals("精度(米)  8", text(page, R.id.tv_accuracy));
        // the accuracy's digits are drawn at a real size: no span sizes them at -1 (the colour white)
        Spanned accuracy = (Spanned) ((TextView) page.findViewById(R.id.tv_accuracy)).getText();
        for (AbsoluteSizeSpan span : accuracy.getSpans(0, accuracy.length(), AbsoluteSizeSpan.class)) {
            assertTrue(String.valueOf(span.getSize()), span.getSize() > 0);
        }
        assertEquals("海拔(米)  52", text(page, R.id.tv_altitude));
        assertTrue(page.findViewById(R.id.tv_gps_location).isShown());
        assertTrue(text(page, R.id.tv_gps_location).matches("位置编码：\\w{10}"));
        assertEquals("GPS定位成功", text(page, R.id.tv_title_gps_status));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
