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
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23: plan a route — the index page's navigate button opens route planning; start and end are picked
 * through the search page, the route request goes through NaviSessionManager to the engine stand-in, and
 * the app shows its own message for the refused answer (no data licence).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanJobTest {

    @Test
    public void navigateButtonPlansRouteAndShowsEngineRefusal() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.iv_navi);
        assertTrue(AppRun.current() instanceof RoutePlanPage);

        View rows = activity.findViewById(R.id.route_choose);
        pick(rows, 0, "北京站", 3990246, 11642180);      // start row
        pick(rows, 1, "天安门", 3990872, 11639750);      // end row: both set, the page routes at once
        AppRun.idle(1);

        assertTrue(AppRun.current() instanceof RoutePlanPage);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("起点无数据权限", toast.getText().toString());
    }

    /** Taps a row of the route list, and picks a place on the search page it opens, as its result list does. */
    private static void pick(View rows, int row, String name, int lat, int lon) {
        // The list lays out its touch areas when it is drawn, as a screen frame does before any tap.
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = rows.getHeight() / 2f * row + rows.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rows.getWidth() / 2f, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rows.getWidth() / 2f, y, 0));
        AppRun.idle();
        BasePage search = AppRun.current();
        assertTrue(search instanceof SearchCenterPage);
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
