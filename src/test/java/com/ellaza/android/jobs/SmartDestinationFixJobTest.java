package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.ViewStub;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.net.ThreadPoolManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.TaskManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 12: the first GPS fix resolves the own place (the engine stand-in's reverse geocoder fails, so it stays
 * "my location" at the fix), which lets the smart-destination task ask the forecast service; the placeholder
 * host doesn't answer and the index shows no card.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDestinationFixJobTest {

    @Test
    public void firstFixAsksForecastAndNoCardOnFailure() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        Object task = TaskManager.getInstance().getTask(SmartDestinationTask.class);
        assertTrue(ReflectionHelpers.getField(task, "listener") != null);   // waiting for the first place

        AppRun.giveFix(a, 116.40374, 39.90990);

        Poi me = LocationManager2.getInstance().getMyPoi();
        assertEquals("我的位置", me.getCustomName());
        assertNull(ReflectionHelpers.getField(task, "listener"));           // the forecast request went out
        for (int i = 0; i < 50 && ThreadPoolManager.getExecutor("MapTask").getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
        AppRun.idle(1);
        assertTrue(a.findViewById(R.id.vs_smart_destination) instanceof ViewStub);
    }
}
