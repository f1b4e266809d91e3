package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 29: walking navigation — route planning in walk mode refuses a walk of more than 50 km with the
 * app's own advice, before any request reaches the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkNaviJobTest {

    @Test
    public void walkModeRefusesFarDestination() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.iv_navi);
        assertTrue(AppRun.current() instanceof RoutePlanPage);
        AppRun.click(activity, R.id.iv_route_mode_walk);
        assertTrue(NaviStatus.NAVI_WALK.isActive());

        View rows = activity.findViewById(R.id.route_choose);
        pick(rows, 0, "北京站", 3990246, 11642180);
        pick(rows, 1, "天津站", 3913640, 11720720);   // about 110 km away

        assertEquals("距离过远，建议选择公交或驾车", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(AppRun.current() instanceof RoutePlanPage);
    }

    /** Taps a row of the route list and picks a place on the search page it opens, as its result list does. */
    private static void pick(View rows, int row, String name, int lat, int lon) {
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = rows.getHeight() / 2f * row + rows.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rows.getWidth() / 2f, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rows.getWidth() / 2f, y, 0));
        AppRun.idle();
        BasePage search = AppRun.current();
        Poi poi = new Poi();
        poi.setName(name);
        poi.setLat(lat);
        poi.setLon(lon);
        SearchPageData data = (SearchPageData) search.getPageData();
        data.setPoi(poi);
        search.setResult(-1, data);
        PageManager.back();
        AppRun.idle();
    }
}
