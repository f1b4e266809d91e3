package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Job 58 (outside `geo:` intent): another app hands the running app a place with a zoom; OutCallAnalysisController
 * asks OutCallActionController to route there, which waits for the first GPS fix, then opens route planning from
 * the own position; the engine stand-in's route comes back and route browsing opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoIntentRouteJobTest {

    @Test
    public void geoIntentRoutesAfterTheFix() {
        MainActivity a = AppRun.startToIndex();
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.90872,116.39750?z=16")).setClass(a, MainActivity.class);
        ReflectionHelpers.callInstanceMethod(a, "onNewIntent", ClassParameter.from(Intent.class, geo));
        AppRun.idle(2);
        assertTrue(AppRun.current() instanceof IndexPage);   // no position yet: the route waits

        AppRun.giveFix(a, 116.40374, 39.90990);

        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);
        assertEquals(3990872, NaviDataManager2.getInstance().getSelectedRoute().getEndPoi().getLat());
    }
}
