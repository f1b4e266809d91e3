package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.net.ThreadPoolManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.TaskManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 12: a navigation from 北京站 to 天安门 driven to its arrival reports the trip to the statistics service; at
 * the next start the smart-destination task (which the start runs once it has a fix) asks the forecast service,
 * which answers the destination most often reached from here, and the index shows the card "猜您要去：天安门".
 * The card's close key at its right draws its icon on the card's white ground.
 * The traffic and layers keys hang below the card's place: once it has hidden (5 s on), they are back where they were.
 * In landscape the keys stand in a column at the right, and the card, under the search box, leaves them free; the
 * home key atop that column, which the navigation page shares and hides, is back after a landscape arrival.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartDestinationFixJobTest {

    @Test
    public void finishedNavigationIsForecastAtTheNextStart() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        AppRun.giveFix(a, 116.42180, 39.90246);
        AppRun.planRoute(a, AppRun.place("北京站", 3990246, 11642180), AppRun.place("天安门", 3990872, 11639750));
        a.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        AppRun.giveFix(a, 116.40800, 39.90400);
        AppRun.giveFix(a, 116.38700, 39.90730);   // past 天安门: arrival
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof IndexPage);
        for (int i = 0; i < 50 && ThreadPoolManager.getExecutor("MapTask").getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }

        View traffic = a.findViewById(R.id.id_map_icon_traffic);
        View layers = a.findViewById(R.id.id_map_icon_toolkit);
        int trafficTop = traffic.getTop();
        int layersTop = layers.getTop();
        AppRun.giveFix(a, 116.42180, 39.90246);   // back at 北京站, the app started again
        TaskManager.getInstance().submitTask(new SmartDestinationTask());
        TextView note = null;
        for (int i = 0; i < 50 && note == null; i++) {
            Thread.sleep(100);
            AppRun.idle();
            note = a.findViewById(R.id.tv_smart_destination_note);
        }
        assertNotNull(note);
        assertEquals("猜您要去：天安门", note.getText().toString());
        View line = (View) note.getParent();
        View close = a.findViewById(R.id.iv_smart_destination_close);
        assertTrue(close.getLeft() >= note.getRight());
        Bitmap drawn = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(drawn));
        int inked = 0;
        for (int y = close.getTop(); y < close.getBottom(); y++) {
            for (int x = close.getLeft(); x < close.getRight(); x++) {
                inked += drawn.getPixel(x, y) != drawn.getPixel(1, 1) ? 1 : 0;
            }
        }
        assertTrue(inked + " px of the close key inked", inked > close.getWidth() * close.getHeight() / 4);
        AppRun.idle(6);
        assertFalse(note.isShown());
        assertEquals(trafficTop, traffic.getTop());
        assertEquals(layersTop, layers.getTop());

        AppRun.turn(AppRun.controller, true);
        TaskManager.getInstance().submitTask(new SmartDestinationTask());
        note = null;
        for (int i = 0; i < 50 && note == null; i++) {
            Thread.sleep(100);
            AppRun.idle();
            note = a.findViewById(R.id.tv_smart_destination_note);
            note = note != null && note.isShown() ? note : null;
        }
        assertNotNull(note);
        assertTrue(note.getLayout().getHeight() <= note.getHeight());
        Rect shown = AppRun.boundsInWindow((View) note.getParent());
        for (int key : new int[] {R.id.id_map_icon_traffic, R.id.id_map_icon_toolkit}) {
            Rect keyBounds = AppRun.boundsInWindow(a.findViewById(key));
            assertFalse(shown + " over " + keyBounds, Rect.intersects(shown, keyBounds));
        }

        // The navigation page shares the home key and hides it while it tracks: back at the index after a landscape
        // arrival the home key shows again, and the traffic key below it is where it was, clear of the status bar.
        Rect trafficBefore = AppRun.boundsInWindow(a.findViewById(R.id.id_map_icon_traffic));
        AppRun.planRoute(a, AppRun.place("北京站", 3990246, 11642180), AppRun.place("天安门", 3990872, 11639750));
        a.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        AppRun.giveFix(a, 116.40800, 39.90400);
        AppRun.giveFix(a, 116.38700, 39.90730);
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof IndexPage);
        assertTrue(a.findViewById(R.id.id_map_icon_home).isShown());
        Rect trafficAfter = AppRun.boundsInWindow(a.findViewById(R.id.id_map_icon_traffic));
        assertEquals(trafficBefore, trafficAfter);
        Rect statusBar = AppRun.boundsInWindow(a.findViewById(R.id.id_map_icon_status_bar));
        assertFalse(trafficAfter + " over the status bar " + statusBar, Rect.intersects(trafficAfter, statusBar));
    }
}
