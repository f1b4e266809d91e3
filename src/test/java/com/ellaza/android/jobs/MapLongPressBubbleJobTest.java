package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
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

/** Job 11: after a GPS fix at 天安门, a long press on the map where it shows 天安门 opens the bubble card that names that place, on the screen. */
@RunWith(RobolectricTestRunner.class)
public class MapLongPressBubbleJobTest {

    @Test
    public void longPressOpensBubbleCardNamingThePlace() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 116.39750, 39.90872);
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
}
