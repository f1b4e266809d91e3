package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.NaviMapView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 39, violation-hotspot overlay: at the start zoom the page asks to zoom in; zoomed in over central 北京 it asks
 * the overlay service for the map's area and marks the hotspots there, and a tap on a mark opens its summary;
 * moved to an area without any, it says 当前区域暂无违章数据.
 */
@RunWith(RobolectricTestRunner.class)
public class IllegalOverlayJobTest {

    @Test
    public void hotspotsAreMarkedAndAnEmptyAreaSaysNoData() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        // what the layers panel's violation item runs (the panel itself is job 9's)
        PageManager.go(new IllegalInfoPage());
        AppRun.idle();
        assertTrue(AppRun.current() instanceof IllegalInfoPage);
        AppRun.await(() -> activity.getString(R.string.illegal_alert_map_is_too_small).equals(AppRun.toastText()));
        assertEquals(activity.getString(R.string.illegal_alert_map_is_too_small), AppRun.toastText());

        // zooming in over 天安门 (as a pinch does) requests the area
        MapRenderer map = MapManager.getInstance().getMapRenderer();
        map.setWorldCenter(new Point(11639750, 3990850));
        map.setZoomLevel(14);
        AppRun.await(() -> !marks().isEmpty());
        assertEquals("[东长安街天安门东路口, 前门大街北口]", marks().toString());

        // a tap on the mark of 东长安街天安门东路口 opens its summary
        PointF at = map.world2screen(new Point(11640190, 3990790));
        AppRun.tap(AppRun.find(activity.getWindow().getDecorView(), NaviMapView.class), at.x, at.y);
        AppRun.idle(1);
        assertTrue(activity.findViewById(R.id.annotation_illegal_panel_lin).isShown());
        assertEquals("东长安街天安门东路口", IllegalInfoController.InstanceHolder.INSTANCE.getIllegalPoi().getName());

        // moved to 广州, where the service holds no hotspot
        map.setWorldCenter(new Point(11326436, 2312908));
        AppRun.await(() -> activity.getString(R.string.illegal_no_data_in_current_area).equals(AppRun.toastText()));
        assertEquals(activity.getString(R.string.illegal_no_data_in_current_area), AppRun.toastText());
    }

    /** The names of the marks on the overlay layer. */
    private static List<String> marks() {
        List<String> names = new ArrayList<>();
        Map<?, BaseMark<Poi>> marks = ReflectionHelpers.getField(PoiOverlayManager.getRestrictionInstance(), "overlaysByKey");
        for (BaseMark<Poi> mark : marks.values()) {
            names.add(mark.getOrigin().getName());
        }
        Collections.sort(names);
        return names;
    }
}
