package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.user.UserCenterPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 9 (home map): a GPS fix in 上海 is greeted with the city it lies in; a tap on the upper half of the zoom
 * icon zooms the map in one whole level. Dragged off the position, the map shows the distance to it beside its
 * centre in landscape only: the device turned on the index shows it, turned back hides it. In landscape the left
 * keys (我的, 附近, 定位) stand in the window above the bottom row, and a tap on 定位 locks the map back on the position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapZoomIconJobTest {

    @Test
    public void fixNamesTheCityAndZoomInTapRaisesTheLevel() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 121.4737, 31.2304);
        assertEquals("卫星已连接，您当前在上海市", AppRun.toastText());
        float before = MapController.InstanceHolder.INSTANCE.getZoomLevel();
        View zoom = activity.findViewById(R.id.id_map_icon_zoom);
        // The icon's halves are measured when it is drawn.
        zoom.draw(new Canvas(Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = zoom.getWidth() / 2f, y = zoom.getHeight() / 4f;
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(2);
        assertEquals((int) before + 1, MapController.InstanceHolder.INSTANCE.getZoomLevel(), 0.01f);

        AppRun.dragToCentre(activity, new Point(12149050, 3123890));
        View map = activity.getPlaceholderView();
        AppRun.turn(AppRun.controller, true);
        AppRun.waitFor(() -> drawn(map) > 0);
        assertTrue(drawn(map) > 0);
        AppRun.turn(AppRun.controller, false);
        AppRun.waitFor(() -> drawn(map) == 0);
        assertEquals(0, drawn(map));

        // Turned again, the left keys stand in the window above the bottom row; 定位 locks the map back on the
        // position, 附近 and 我的 open their pages.
        AppRun.turn(AppRun.controller, true);
        AppRun.waitFor(() -> drawn(map) > 0);
        AppRun.frames(activity);
        Rect menu = AppRun.boundsInWindow(activity.findViewById(R.id.bottom_menu));
        View root = activity.getWindow().getDecorView();
        for (int id : new int[] {R.id.id_map_icon_my, R.id.id_map_icon_around, R.id.id_map_icon_location}) {
            Rect key = AppRun.boundsInWindow(activity.findViewById(id));
            assertTrue(key + " above " + menu, activity.findViewById(id).isShown() && !key.isEmpty()
                    && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(key) && key.bottom <= menu.top);
        }
        tapInWindow(activity, R.id.id_map_icon_around);
        assertTrue(AppRun.current() instanceof SearchNearbyPage);
        PageManager.back();
        AppRun.idle();
        tapInWindow(activity, R.id.id_map_icon_my);
        assertTrue(AppRun.current() instanceof UserCenterPage);
        PageManager.back();
        AppRun.idle();
        tapInWindow(activity, R.id.id_map_icon_location);
        assertEquals(LockMapMode.LOCK, MapLockManager.getInstance().getLockMode());
        AppRun.waitFor(() -> drawn(map) == 0);
        assertEquals(0, drawn(map));
    }

    /** A finger's tap on the window at the centre of the key. */
    private static void tapInWindow(MainActivity activity, int id) {
        Rect key = AppRun.boundsInWindow(activity.findViewById(id));
        AppRun.tap(activity.getWindow().getDecorView(), key.exactCenterX(), key.exactCenterY());
    }

    /** Pixels the map's distance label (drawn on the view under the map) sets at the height of the map's centre. */
    private static int drawn(View map) {
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        int n = 0;
        int band = (int) (24 * map.getResources().getDisplayMetrics().density);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = bitmap.getHeight() / 2 - band; y < bitmap.getHeight() / 2 + band; y++) {
                n += bitmap.getPixel(x, y) >>> 24 != 0 ? 1 : 0;
            }
        }
        return n;
    }
}
