package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MainMapView;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.IndexPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: after a GPS fix at 天安门 and a round trip through route planning, route browsing and navigation
 * (开始导航; the back key's exit dialog, 结束导航; back keys), the index page's map icons stand where they stood
 * (no compass: the map is top-down and north up again), and a long press on the map where it shows 天安门 opens
 * the bubble card that names that place, on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLongPressBubbleJobTest {

    @Test
    public void longPressOpensBubbleCardNamingThePlace() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 116.39750, 39.90872);
        String icons = icons(activity);
        AppRun.planRoute(activity, AppRun.place("北京站", 3990246, 11642180), AppRun.place("天安门", 3990872, 11639750));
        activity.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(2);
        for (int i = 0; i < 3; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AppRun.idle(1);
            if (i == 0) {
                View end = AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束导航");
                ((View) end.getParent()).performClick();
                AppRun.idle(2);
            }
        }
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof IndexPage);
        assertEquals(icons, icons(activity));

        View root = activity.getWindow().getDecorView();
        MainMapView map = AppRun.find(root, MainMapView.class);
        // Where the map shows 天安门.
        PointF place = map.getMapRenderer().world2screen(new Point(11639750, 3990872));
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + place.x, y = at[1] + place.y;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.idle(1);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(2);

        assertTrue(AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing());
        // The card's summary (drawn; named in its description) lies on the screen, with the go-there button.
        View summary = activity.findViewById(R.id.annotation_panel_top);
        summary.getLocationInWindow(at);
        assertTrue(summary.isShown() && at[1] + summary.getHeight() <= root.getHeight());
        assertTrue(String.valueOf(summary.getContentDescription()).startsWith("天安门"));
        assertTrue(activity.findViewById(R.id.id_floating_bubble_index_page).isShown());
        assertTrue(AppRun.current() instanceof IndexPage);
    }

    /** Where the index's map icons stand on the screen (location, zoom, layers, traffic, compass). */
    private static String icons(MainActivity activity) {
        StringBuilder icons = new StringBuilder();
        for (int id : new int[] {R.id.id_map_icon_location, R.id.id_map_icon_zoom, R.id.id_map_icon_toolkit, R.id.id_map_icon_traffic, R.id.id_map_icon_compass}) {
            View icon = activity.findViewById(id);
            int[] at = new int[2];
            if (icon != null && icon.isShown()) {
                icon.getLocationInWindow(at);
            }
            icons.append(icon != null && icon.isShown() ? at[0] + "," + at[1] : "none").append(' ');
        }
        return icons.toString();
    }
}
