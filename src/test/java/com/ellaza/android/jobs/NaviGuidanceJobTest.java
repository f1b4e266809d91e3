package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.page.IndexPage;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 28: turn-by-turn guidance — the "navigate now" intent (actionType=auto_navi to a lat/lon) asks
 * NaviSessionManager for a route to start guidance; the engine stand-in refuses (no data licence), so the
 * app shows its message and guidance (NaviCenterPage) does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviGuidanceJobTest {

    @Test
    public void navigateNowIntentRoutesAndShowsEngineRefusal() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("actionType", "auto_navi");
        intent.putExtra("endType", "normal");
        intent.putExtra("lat", "39.90872");
        intent.putExtra("lon", "116.39750");
        AppRun.newIntent(activity, intent);
        AppRun.idle(1);

        assertEquals("起点无数据权限", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(NaviStatus.NAVIGATING.isActive());
        assertTrue(AppRun.current() instanceof IndexPage);
    }
}
