package com.ellaza.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 32: junction images — 模拟导航 on a route via 王府井 drives the car along it at 50 km/h; within a few
 * hundred metres of the turn there the junction image (the engine stand-in's placeholder) shows and the screen
 * draws with it and the guidance panel, it goes once the turn is passed, and at the arrival the simulation ends
 * back on route browsing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JunctionImageJobTest {

    @Test
    public void simulationShowsTheJunctionBeforeTheTurn() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.planRoute(activity, AppRun.place("天安门", 3990872, 11639750), AppRun.place("北京站", 3990246, 11642180),
                AppRun.place("王府井", 3991440, 11641040));
        AppRun.findText(activity.getWindow().getDecorView(), "模拟导航").performClick();

        AppRun.idle(30);   // 800 m before the turn
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof NaviCenterPage);
        int before = NaviController.InstanceHolder.INSTANCE.getNaviInfo().getTurnDistance();
        assertFalse(activity.findViewById(R.id.expand_view).isShown());
        AppRun.idle(45);   // about 160 m before it
        assertTrue(NaviController.InstanceHolder.INSTANCE.getNaviInfo().getTurnDistance() < before);
        assertTrue(activity.findViewById(R.id.expand_view).isShown());
        AppRun.frames(activity);   // the screen draws with the junction shown (the guidance panel's text fits)
        AppRun.idle(30);   // past it
        assertFalse(activity.findViewById(R.id.expand_view).isShown());
        AppRun.idle(110);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);
    }
}
