package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.view.ArView;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.viewer.navi.ArNaviCenterViewer;
import com.ellaza.enavi.ar.ui.ARNaviView;
import com.ellaza.enavi.ar.ui.ColorArcProgressBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 31: AR navigation — during navigation on a planned route the AR icon switches to AR mode
 * (switchArNaviMode(true)), which opens the AR page on the route. The camera preview and the native AR
 * renderer are stand-ins (no frames, defaults).
 */
@RunWith(RobolectricTestRunner.class)
public class ArNaviJobTest {

    @Test
    public void arIconOfNavigationOpensArPage() {
        MainActivity a = AppRun.startToIndex();
        AppRun.planRoute(a, AppRun.place("天安门", 3990872, 11639750), AppRun.place("北京站", 3990246, 11642180));
        a.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        AppRun.click(a, R.id.id_map_icon_ar_navi);
        AppRun.idle();
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof ArNaviCenterPage);
        assertTrue(AppRun.current().getViewer() instanceof ArNaviCenterViewer);
        // the AR page has only a landscape layout: it asks for landscape, and the screen turns
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        AppRun.idle(3);
        View content = AppRun.current().getViewer().getContentView();
        assertTrue(content.findViewById(R.id.ar_layout_view) instanceof ARNaviView);
        assertEquals("2.2", ((TextView) content.findViewById(R.id.remain_text)).getText().toString());   // km left

        // exit during a real (not simulated) navigation asks first
        AppRun.click(a, R.id.id_map_icon_navigate_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.end_navigation).isShown());

        // AR from landscape guidance: the AR page takes the exit key the guidance holds in landscape, and its
        // map-navigation key stands above it, not at the top over the speed dial
        AppRun.findText(dialog.getWindow().getDecorView(), "取消").performClick();
        AppRun.click(a, R.id.id_map_icon_ar_navi_change_model);
        AppRun.idle(1);
        AppRun.click(a, R.id.id_map_icon_ar_navi);
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof ArNaviCenterPage);
        content = AppRun.current().getViewer().getContentView();
        View exit = content.findViewById(R.id.id_map_icon_navigate_exit);
        assertTrue(exit != null && exit.isShown());
        View change = content.findViewById(R.id.id_map_icon_ar_navi_change_model);
        assertTrue(change.getBottom() + " over " + exit.getTop(), change.getBottom() <= exit.getTop());
        exit.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppRun.findText(dialog.getWindow().getDecorView(), "取消").performClick();

        // back at the guidance its exit key asks, and 结束导航 leaves
        change.performClick();
        AppRun.idle(1);
        AppRun.click(a, R.id.id_map_icon_navigate_exit);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.end_navigation).performClick();
        AppRun.idle(1);
        assertFalse(NaviStatus.NAVIGATING.isActive());
    }

    /** The AR speed dial inflated with a current value of 30 (of 60) draws it: 135 of its 270 degrees, and "30". */
    @Test
    public void speedDialFromXmlShowsItsCurrentValue() {
        ColorArcProgressBar dial = new ColorArcProgressBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.current_value, "30").addAttribute(R.attr.is_need_content, "true").build());
        AppRun.idle();
        final List<Object> drawn = new ArrayList<Object>();
        dial.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add(sweepAngle);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.<Object>asList(270f, 135f, "30"), drawn);
    }

    /** The old map's AR view taken off its window is let go: neither the navigation manager nor ArView.this_ keeps it. */
    @Test
    public void oldMapArViewOffItsWindowIsLetGo() throws InterruptedException {
        assertTrue(OldActivitiesStartTest.letGoOffItsWindow(ArView::new));
    }
}
