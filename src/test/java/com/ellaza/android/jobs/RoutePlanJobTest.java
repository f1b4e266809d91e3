package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 23: plan a route — the index page's navigate button opens route planning; start and end are picked
 * through the search page and the page routes at once through NaviSessionManager; the engine stand-in's
 * straight route comes back and route browsing opens with the length and time computed from the points.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanJobTest {

    @Test
    public void navigateButtonPlansRouteAndOpensRouteBrowsing() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.planRoute(activity, AppRun.place("北京站", 3990246, 11642180), AppRun.place("天安门", 3990872, 11639750));

        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);
        RouteInfo2 route = NaviDataManager2.getInstance().getSelectedRoute();
        assertEquals(2187, route.getLength());     // metres of the straight line between the two
        assertEquals(157, route.getDuration());    // seconds at 50 km/h
    }
}
