package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.HUDCenterViewer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 30: in-navigation settings and HUD mode — during navigation on a planned route the bottom bar's 设置
 * opens the navigation settings, whose HUD button opens the HUD on the route: with no fix yet its heading comes
 * from the route's first shape points. Its "镜像" title button flips the display. The settings' along-route row
 * marks the places of a category along the route, or tells there are none.
 */
@RunWith(RobolectricTestRunner.class)
public class HudModeJobTest {

    @Test
    public void navigationSettingsOpenTheHudOnTheRoute() {
        MainActivity a = AppRun.startToIndex();
        AppRun.planRoute(a, AppRun.place("天安门", 3990872, 11639750), AppRun.place("北京站", 3990246, 11642180));
        a.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        // the settings' along-route row: 加油站 marks the data set's stations along the route, in order; 厕所 finds none
        AppRun.click(a, R.id.id_navigate_bottom_setting);
        SpeedCameraJobTest.tapMenuItem(a.findViewById(R.id.navi_setting_along_search), 0);
        List<String> names = new ArrayList<>();
        for (Poi p : PoiOverlayManager.getFavoriteInstance().getPois()) {
            names.add(p.getName());
        }
        assertEquals(Arrays.asList("中国石油加油站(西单站)", "中国石化加油站(建国门站)", "中国石化加油站(国贸站)"), names);
        AppRun.click(a, R.id.id_navigate_bottom_setting);
        SpeedCameraJobTest.tapMenuItem(a.findViewById(R.id.navi_setting_along_search), 3);
        assertEquals("沿途没有找到相关结果", AppRun.toastText());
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
