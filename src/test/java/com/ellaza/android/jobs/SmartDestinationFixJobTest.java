package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * The traffic and layers keys hang below the card's place: once it has hidden (5 s on), they are back where they were.
 */
@RunWith(RobolectricTestRunner.class)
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
        AppRun.idle(6);
        assertFalse(note.isShown());
        assertEquals(trafficTop, traffic.getTop());
        assertEquals(layersTop, layers.getTop());
    }

    /**
     * In landscape the traffic key hangs below the home key, which the navigation page shares and hides while it
     * tracks: back at the index after arrival the home key shows again and the traffic key is where it was, clear of
     * the status bar.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its own sandbox: a second start of the app
    public void landscapeKeysStandAfterArrival() {
        MainActivity a = AppRun.startToIndex();
        AppRun.turn(AppRun.controller, true);
        AppRun.giveFix(a, 116.42180, 39.90246);
        Rect trafficBefore = windowRect(a.findViewById(R.id.id_map_icon_traffic));
        AppRun.planRoute(a, AppRun.place("北京站", 3990246, 11642180), AppRun.place("天安门", 3990872, 11639750));
        a.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        AppRun.giveFix(a, 116.40800, 39.90400);
        AppRun.giveFix(a, 116.38700, 39.90730);   // past 天安门: arrival
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof IndexPage);

        View index = AppRun.current().getViewer().getContentView();
        assertTrue(index.findViewById(R.id.id_map_icon_home).isShown());
        Rect traffic = windowRect(index.findViewById(R.id.id_map_icon_traffic));
        assertEquals(trafficBefore, traffic);
        Rect statusBar = windowRect(index.findViewById(R.id.id_map_icon_status_bar));
        assertFalse(traffic + " over the status bar " + statusBar, Rect.intersects(traffic, statusBar));
    }

    private static Rect windowRect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
