package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.ParkingSearcher;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.query.bean.Poi;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 27: parking near the destination — when a route to a place starts, the app searches parking
 * around that destination; the search service does not answer here, so no parking is marked.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingNearDestinationJobTest {

    @Test
    public void routeStartSearchesParkingAtDestination() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("actionType", "auto_navi");
        intent.putExtra("endType", "normal");
        intent.putExtra("lat", "39.90872");
        intent.putExtra("lon", "116.39750");
        AppRun.newIntent(activity, intent);
        Thread.sleep(500);   // the search request fails on its own thread
        AppRun.idle(1);

        Field end = ParkingSearcher.class.getDeclaredField("endPoi");
        end.setAccessible(true);
        Poi searchedAround = (Poi) end.get(ParkingSearcher.SingletonHolder.INSTANCE);
        assertEquals(3990872, searchedAround.getLat());
        assertEquals(11639750, searchedAround.getLon());
        assertTrue(PoiOverlayManager.getIllegalInstance().getPois().isEmpty());
    }
}
