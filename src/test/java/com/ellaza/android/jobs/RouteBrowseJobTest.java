package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.query.bean.Poi;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 24: compare and browse routes — a commute-traffic notification (extra page=tmcrss with start and
 * end) asks for the routes to browse; the engine stand-in refuses (no data licence), so the app shows
 * its message and the route browsing page is not opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteBrowseJobTest {

    @Test
    public void commuteNotificationRoutesAndShowsEngineRefusal() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        Thread.sleep(6000);   // one within 5 whole seconds (wall clock) of the start handling is only staged
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("page", "tmcrss");
        intent.putExtra("start", poi("北京站", 3990246, 11642180));
        intent.putExtra("end", poi("天安门", 3990872, 11639750));
        int toasts = ShadowToast.shownToastCount();
        AppRun.newIntent(activity, intent);
        AppRun.idle(1);

        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("起点无数据权限", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(AppRun.current() instanceof IndexPage);
    }

    private static Poi poi(String name, int lat, int lon) {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setLat(lat);
        poi.setLon(lon);
        return poi;
    }
}
