package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.viewer.HUDCenterViewer;
import com.ellaza.navi.RouteBase;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 30: HUD mode, opened as the navigation settings' HUD button does (PageManager.go(new HUDCenterPage())).
 * The navigation page holding that button, and the HUD itself, need a planned route, which the engine stand-in
 * never gives: the test puts one (a route object with one segment) where the route planning keeps it.
 * Its "镜像" title button flips the display.
 */
@RunWith(RobolectricTestRunner.class)
public class HudModeJobTest {

    @Test
    public void hudPageOpensAndMirrors() {
        MainActivity a = AppRun.startToIndex();
        // the route the engine would have planned: one segment heading east
        RouteInfo2 route = new RouteInfo2(new RoutePoisInfo(), new RouteBase(0));
        ArrayList<Point[]> shapes = new ArrayList<Point[]>();
        shapes.add(new Point[] { new Point(11639750, 3990850), new Point(11640750, 3990850) });
        route.setSegmentPoints(shapes);
        NaviDataManager2.getInstance().addRoute(route);
        PageManager.go(new HUDCenterPage());
        AppRun.idle();
        assertTrue(AppRun.current() instanceof HUDCenterPage);
        assertTrue(AppRun.current().getViewer() instanceof HUDCenterViewer);
        View content = AppRun.current().getViewer().getContentView();
        // no navigation data yet: the heading comes from the route's first two shape points
        assertEquals("东", ((TextView) content.findViewById(R.id.hud_direction)).getText().toString());

        AdasSettingJobTest.clickText(content, "镜像");
        assertEquals(-1f, content.findViewById(R.id.hud_anim_parent).getScaleY(), 0f);
        assertTrue(AdasSettingJobTest.find(content, "正向") != null);
    }
}
