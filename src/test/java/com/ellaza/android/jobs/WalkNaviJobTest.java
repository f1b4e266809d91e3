package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 29: walking navigation — route planning in walk mode plans a short walk (天安门 to 人民英雄纪念碑);
 * 步行导航 starts guidance on foot, the device's GPS fixes move the walker along, the distance left counts
 * down, and past the end the arrival ends navigation on the index page.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkNaviJobTest {

    @Test
    public void walkModeNavigatesAShortWalk() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.iv_navi);
        AppRun.click(activity, R.id.iv_route_mode_walk);
        View rows = activity.findViewById(R.id.route_choose);
        AppRun.pickPlace(rows, 0, 2, AppRun.place("天安门", 3990872, 11639750));
        AppRun.pickPlace(rows, 1, 2, AppRun.place("人民英雄纪念碑", 3990270, 11639770));
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);

        activity.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof NaviCenterPage);
        assertTrue(NaviStatus.NAVI_WALK.isActive());
        AppRun.giveFix(activity, 116.39136, 39.90460);
        int left = NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRemainDistance();
        AppRun.giveFix(activity, 116.39146, 39.90260);
        assertTrue(NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRemainDistance() < left);

        AppRun.giveFix(activity, 116.39150, 39.89960);   // past the monument
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof IndexPage);
    }
}
