package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.ParkingSearcher;
import com.ellaza.android.query.bean.Poi;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 27: parking near the destination — when a route to a place starts, the app searches parking
 * around that destination (the online service fails, the offline engine answers) and keeps the car parks within
 * 500 m to mark once the route is there.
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
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);   // the online request fails on its own thread, then the offline engine answers
            AppRun.idle(1);
        }

        Field end = ParkingSearcher.class.getDeclaredField("endPoi");
        end.setAccessible(true);
        Poi searchedAround = (Poi) end.get(ParkingSearcher.SingletonHolder.INSTANCE);
        assertEquals(3990872, searchedAround.getLat());
        assertEquals(11639750, searchedAround.getLon());
        List<Poi> parking = ReflectionHelpers.getField(ParkingSearcher.SingletonHolder.INSTANCE, "parkingPois");
        assertEquals(1, parking.size());
        assertEquals("天安门东停车场", parking.get(0).getName());
    }
}
