package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.viewer.HUDCenterViewer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 30: in-navigation settings and HUD mode — during navigation on a planned route the bottom bar's 设置
 * opens the navigation settings, whose HUD button opens the HUD on the route: with no fix yet its heading comes
 * from the route's first shape points. Its "镜像" title button flips the display.
 */
@RunWith(RobolectricTestRunner.class)
public class HudModeJobTest {

    @Test
    public void navigationSettingsOpenTheHudOnTheRoute() {
        MainActivity a = AppRun.startToIndex();
        AppRun.planRoute(a, AppRun.place("天安门", 3990872, 11639750), AppRun.place("北京站", 3990246, 11642180));
        a.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        AppRun.click(a, R.id.id_navigate_bottom_setting);
        AppRun.click(a, R.id.tv_navi_set_hud);
        AppRun.idle();
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof HUDCenterPage);
        assertTrue(AppRun.current().getViewer() instanceof HUDCenterViewer);
        View content = AppRun.current().getViewer().getContentView();
        assertEquals("东", ((TextView) content.findViewById(R.id.hud_direction)).getText().toString());

        AdasSettingJobTest.clickText(content, "镜像");
        assertEquals(-1f, content.findViewById(R.id.hud_anim_parent).getScaleY(), 0f);
        assertTrue(AdasSettingJobTest.find(content, "正向") != null);
    }
}
