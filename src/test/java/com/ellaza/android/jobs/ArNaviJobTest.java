package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.navi.ArNaviCenterViewer;
import com.ellaza.enavi.ar.ui.ARNaviView;
import com.ellaza.navi.RouteBase;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 31: AR navigation, opened as the navigation status controller does when AR mode is on
 * (switchArNaviMode(true), then createCenterPage's new ArNaviCenterPage()). Navigation needs a planned
 * route, which the engine stand-in never gives: the test puts one where route planning keeps it. The camera
 * preview and the native AR renderer are stand-ins (no frames, defaults).
 */
@RunWith(RobolectricTestRunner.class)
public class ArNaviJobTest {

    @Test
    public void arPageOpens() {
        MainActivity a = AppRun.startToIndex();
        // the route the engine would have planned: one segment heading east
        RoutePoisInfo pois = new RoutePoisInfo();
        Poi end = new Poi();
        end.setPoint(new Point(11640750, 3990850));
        pois.setEndPoi(end);
        RouteInfo2 route = new RouteInfo2(pois, new RouteBase(0));
        ArrayList<Point[]> shapes = new ArrayList<Point[]>();
        shapes.add(new Point[] { new Point(11639750, 3990850), new Point(11640750, 3990850) });
        route.setSegmentPoints(shapes);
        NaviDataManager2.getInstance().addRoute(route);
        NaviStatusController.InstanceHolder.INSTANCE.switchArNaviMode(true);
        PageManager.go(new ArNaviCenterPage());
        AppRun.idle();
        assertTrue(AppRun.current() instanceof ArNaviCenterPage);
        assertTrue(AppRun.current().getViewer() instanceof ArNaviCenterViewer);
        // the AR page has only a landscape layout: it asks for landscape, and the screen turns
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        AppRun.idle(3);
        View content = AppRun.current().getViewer().getContentView();
        assertTrue(content.findViewById(R.id.ar_layout_view) instanceof ARNaviView);
        assertEquals("到达", ((TextView) content.findViewById(R.id.remain_text)).getText().toString());

        // exit during a real (not simulated) navigation asks first
        AppRun.click(a, R.id.id_map_icon_navigate_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.end_navigation).isShown());
    }
}
