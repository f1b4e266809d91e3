package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.DestinationStatisticsManager;
import com.ellaza.android.manager.NaviStatsCollector;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.net.ThreadPoolManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: a finished navigation reports its destination to the statistics service; the first GPS fix then lets
 * the smart-destination task ask the forecast service, which answers the destination most often reached from
 * here, and the index shows the card "猜您要去：…".
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDestinationFixJobTest {

    @Test
    public void reportedDestinationIsForecastAtTheFirstFix() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        // What a navigation from here to 故宫博物院 holds at its arrival (the engine stand-in plans no route to
        // drive), reported as the app reports every finished navigation.
        NaviStatsCollector collector = NaviStatsCollector.getInstance();
        collector.setStartPoi(poi("我的位置", "11640374,3990990"));
        collector.setEndPoi(poi("故宫博物院", "11639717,3991799"));
        collector.setStartNaviTime(System.currentTimeMillis() / 1000 - 600);
        DestinationStatisticsManager.collectStartInfo();
        for (int i = 0; i < 50 && ThreadPoolManager.getExecutor("MapTask").getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }

        AppRun.giveFix(a, 116.40374, 39.90990);
        TextView note = null;
        for (int i = 0; i < 50 && note == null; i++) {
            Thread.sleep(100);
            AppRun.idle();
            note = a.findViewById(R.id.tv_smart_destination_note);
        }
        assertNotNull(note);
        assertEquals("猜您要去：故宫博物院", note.getText().toString());
    }

    private static NaviStatsCollector.Poi2 poi(String name, String point) {
        NaviStatsCollector.Poi2 poi = new NaviStatsCollector.Poi2();
        poi.setDestName(name);
        poi.setOrigPoint(point);
        poi.setNaviPoint(point);
        return poi;
    }
}
