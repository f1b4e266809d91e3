package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.poidetail.ClickableDrawable;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.OilPriceView;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: after GPS fixes at 上海站, then at 天安门, a long press where the map shows 故宫博物院 opens its card; its
 * 到这去 plans the route from my position at the last fix, and the way back from navigation (开始导航; the back
 * key's exit dialog, 结束导航; back keys) hands the card back to the index page on the screen; the back key
 * closes it and the map icons stand where they stood (no compass: the map is top-down and north up again). A
 * long press on 天安门 then opens the card that names that place, whose drawn 搜周边 opens the nearby search.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLongPressBubbleJobTest {

    @Test
    public void longPressOpensBubbleCardNamingThePlace() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 121.45580, 31.24980);   // 上海站 first
        AppRun.giveFix(activity, 116.39750, 39.90872);
        String icons = icons(activity);
        press(activity, 11639717, 3991799);
        activity.findViewById(R.id.id_floating_bubble_index_page).performClick();
        AppRun.idle(2);
        assertEquals(1039, NaviDataManager2.getInstance().getSelectedRoute().getLength());   // from the last fix, not 上海站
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
        assertCardOnScreen(activity, "故宫博物院");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle(1);
        assertEquals(icons, icons(activity));

        press(activity, 11639750, 3990872);
        assertCardOnScreen(activity, "天安门");
        assertTrue(AppRun.current() instanceof IndexPage);
        // the card's drawn action row (搜周边 | 添加快捷方式 | 打电话) lies under its 反馈: its areas are laid out when drawn
        View details = activity.findViewById(R.id.pcbv_title);
        details.draw(new Canvas(Bitmap.createBitmap(details.getWidth(), details.getHeight(), Bitmap.Config.ARGB_8888)));
        int x = details.getWidth() / 6, y = details.getHeight() - 1;
        while (((ClickableDrawable) details.getBackground()).findHitArea(x, y) == null) {
            y--;
        }
        AppRun.tap(details, x, y - 1);
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchNearbyPage);
    }

    /** A gas station's card lists each fuel price once, however often the card is laid out. */
    @Test
    public void gasStationCardListsEachPriceOnce() {
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
        Map<String, String> prices = new HashMap<>();
        prices.put("92", "7.50");
        prices.put("95", "8.00");
        OilPriceView rows = new OilPriceView(720);
        rows.setPrices(prices);
        AssembleView card = new AssembleView(RuntimeEnvironment.getApplication());
        card.setItems(new BaseAssembleView[] {rows});
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        card.measure(spec, spec);
        int height = card.getMeasuredHeight();
        card.measure(spec, spec);
        assertEquals(height, card.getMeasuredHeight());
    }

    /** A long press on the map where it shows the point (degrees times 100000). */
    private static void press(MainActivity activity, int lon, int lat) {
        View root = activity.getWindow().getDecorView();
        MainMapView map = AppRun.find(root, MainMapView.class);
        PointF place = map.getMapRenderer().world2screen(new Point(lon, lat));
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + place.x, y = at[1] + place.y;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.idle(1);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(2);
    }

    /** The card's summary (drawn; named in its description) lies on the screen, with the go-there button. */
    private static void assertCardOnScreen(MainActivity activity, String name) {
        assertTrue(AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing());
        View summary = activity.findViewById(R.id.annotation_panel_top);
        int[] at = new int[2];
        summary.getLocationInWindow(at);
        assertTrue(summary.isShown() && at[1] + summary.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertTrue(String.valueOf(summary.getContentDescription()).startsWith(name));
        assertTrue(activity.findViewById(R.id.id_floating_bubble_index_page).isShown());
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
